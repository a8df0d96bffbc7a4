/*
 * Renders one contact as a list cell: a top row with name, years-since-birth and UIN texts, and a
 * group line below it, all styled once in the constructor. bindItem rewrites every text and the
 * selection look on this same container and returns it, so one instance serves every row.
 */
package unnamed;

import icq.Contact;

import java.util.Calendar;
import java.util.Date;

/**
 * Contact details renderer.
 *
 */
final class ContactCellRenderer extends Container implements Updatable {

    private IconPanel uinText = new IconPanel(" ");
    private IconPanel nameText = new IconPanel();
    private IconPanel yearsText = new IconPanel();
    private IconPanel groupText = new IconPanel(" ");

    private int currentYear = 0;

    private Renderer cellBackground;


    public ContactCellRenderer(AppContext appContext) {
        cellBackground = new DividerRenderer();

        Container column = new Container(new StackLayout(2));
        add(column);

        // Name, years and UIN share the top row in that order; the group text sits below that row
        // in the outer column.
        Container topRow = new Container(new StackLayout(1));
        nameText.getStyle().setFont(appContext.resources.
                getFont("TohamaB11"));
        nameText.getStyle().setMargin(1, 1, 20, 2);
        topRow.add(nameText);
        yearsText.getStyle().setFont(appContext.resources.
                getFont("Tohama11"));
        yearsText.getStyle().setMargin(0, 0, 0, 0);
        topRow.add(yearsText);
        uinText.getStyle().setFont(appContext.resources.
                getFont("Tohama11"));
        uinText.getStyle().setMargin(0, 0, 0, 0);
        topRow.add(uinText);
        column.add(topRow);
        groupText.getStyle().setFont(appContext.resources.
                getFont("Tohama11"));
        groupText.getStyle().setMargin(1, 1, 20, 2);
        column.add(groupText);
    }

    /**
     * The item must be a Contact, or the cast throws. Because the same container is returned for
     * each row, every text and the selection state are set on each call so nothing carries over
     * from the previous item.
     */
    public final Component bindItem(Form form,Object item,int index,boolean selected) {
        Contact contact = (Contact)item;
        uinText.setText(contact.getUin()+", ");
        nameText.setText(contact.getName()+", ");
        groupText.setText(contact.getGroup());
        // The details' time in seconds gives the year difference; without details it is unknown.
        yearsText.setText(getYearsSince(contact.details != null ? contact.details.birthDate : 0)+", ");
        // Selected rows get a fully opaque background; unselected rows are made transparent and
        // drawn with the divider renderer.
        if(selected) {
            setSelected(true);
            getStyle().setBgTransparency(255);
        } else {
            setSelected(false);
            getStyle().setBgTransparency(0);
            getStyle().setRenderer(cellBackground);
        }

        return this;
    }

    public final Component createEmptyCell() {
        return new IconPanel("");
    }

    /**
     * Helper method - number of years between the given time and the current year.
     *
     * @param time time in seconds, 0 if unknown
     * @return the number of years as a string, or "na" if the time is unknown
     */
    
    private String getYearsSince(long time) {
        if(time==0) return "na";
        // The current year is looked up on the first call only and cached in currentYear for later
        // calls.
        if(currentYear==0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            currentYear = calendar.get(Calendar.YEAR);
        }
        // Only calendar years are subtracted and month and day are ignored: a birth in the last
        // month of the year 30 years before the current one gives "30" even at the start of the
        // current year.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time*1000L));

        return String.valueOf(currentYear-calendar.get(Calendar.YEAR));
    }
    
}
