package unnamed;

import icq.Contact;

import java.util.Calendar;
import java.util.Date;

/**
 * Contact details renderer.
 *
 */
final class ContactCellRenderer extends Container implements Updatable {

    private IconPanel nickText = new IconPanel(" ");
    private IconPanel messageText = new IconPanel();
    private IconPanel timeText = new IconPanel();
    private IconPanel extraText = new IconPanel(" ");

    private int currentYear = 0;

    private Renderer cellBackground;


    public ContactCellRenderer(AppContext appContext) {
        cellBackground = new DividerRenderer();

        Container name2 = new Container(new StackLayout(2));
        add(name2);

        Container name3 = new Container(new StackLayout(1));
        messageText.getStyle().setFont(appContext.resources.
                getFont("TohamaB11"));
        messageText.getStyle().setMargin(1, 1, 20, 2);
        name3.add(messageText);
        timeText.getStyle().setFont(appContext.resources.
                getFont("Tohama11"));
        timeText.getStyle().setMargin(0, 0, 0, 0);
        name3.add(timeText);
        nickText.getStyle().setFont(appContext.resources.
                getFont("Tohama11"));
        nickText.getStyle().setMargin(0, 0, 0, 0);
        name3.add(nickText);
        name2.add(name3);
        extraText.getStyle().setFont(appContext.resources.
                getFont("Tohama11"));
        extraText.getStyle().setMargin(1, 1, 20, 2);
        name2.add(extraText);
    }

    public final Component bindItem(Form superForm,Object data,int index,boolean isSelected) {
        Contact contact = (Contact)data;
        // The trailing ", " acts as a visible separator between the stacked labels.
        nickText.setText(contact.getUin()+", ");
        messageText.setText(contact.getName()+", ");
        extraText.setText(contact.getGroup());
        // The details' time in seconds gives the year difference; without details it is unknown.
        timeText.setText(getLastUpdate(contact.details != null ? contact.details.timestamp : 0)+", ");
        if(isSelected) {
            setHighlighted(true);
            // Only unselected cells set the divider renderer; a selected cell keeps any renderer
            // set earlier.
            getStyle().setAlpha(255);
        } else {
            setHighlighted(false);
            getStyle().setAlpha(0);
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
     * @param modified time in seconds, 0 if unknown
     * @return the number of years as a string, or "na" if the time is unknown
     */
    
    private String getLastUpdate(long modified) {
        if(modified==0) return "na";
        // The current year is read once and cached for the renderer's lifetime, so a year change
        // while running is not picked up.
        if(currentYear==0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            currentYear = calendar.get(Calendar.YEAR);
        }
        Calendar calendar = Calendar.getInstance();
        // The time is in seconds; for example 1700000000 is multiplied by 1000 to get milliseconds
        // for Date.
        calendar.setTime(new Date(modified*1000L));

        // Only calendar years are compared, so a time from late last year gives "1" even a day
        // later.
        return String.valueOf(currentYear-calendar.get(Calendar.YEAR));
    }
    
}
