package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * The labelled fields of the profile screens. Each is a panel with its label at 0 and its value
 * at 1, which the screens read back by position: an EditField for text and label fields, a
 * ChoiceList for choice and gender fields, and a row for phone (country code list, number) and
 * date fields (day, month and year lists, blank until chosen).
 */
public final class FieldFactory {

    public static Container createTextField(String labelKey, String value) {
        EditField field = new EditField();
        field.setText(value);
        return field(labelKey, field);
    }

    /** A value shown in a field that cannot be edited. */
    public static Container createLabelField(String labelKey, String value) {
        Container panel = createTextField(labelKey, value);
        // The same panel as a text field, only read-only, so getTextField reads it too.
        getTextField(panel).setEditable(false);
        return panel;
    }

    /** A choice of the items, showing sel when it is one of them. */
    public static Container createChoiceField(String[] items, String sel) {
        // The panel gets an empty label key.
        return choice("", items, sel);
    }

    public static Container createGenderField() {
        Localizer l = Localizer.getInstance();
        // Items in the order Unknown, Male, Female; null is passed as the selection.
        return choice("Gender", new String[] {l.localize("Unknown", "Unknown"), l.localize("Male", "Male"),
                l.localize("Female", "Female")}, null);
    }

    public static Container createPhoneField() {
        Container row = new Container(new StackLayout(1));
        row.add(new ChoiceList(AddContactScreen.COUNTRY_CODES));
        EditField number = new EditField();
        // The number takes only the numeric mode, and '#' has nowhere else to switch to.
        number.setInputModeOrder(new String[] {"123"});
        row.add(number);
        return field("Phone", row);
    }

    public static Container createDateField(String label) {
        Container row = new Container(new StackLayout(1));
        row.add(new DatePart(numbers(1, 31)));
        row.add(new DatePart(numbers(1, 12)));
        // Years run from 1900 to the year current when the field is made.
        row.add(new DatePart(numbers(1900, Calendar.getInstance().get(Calendar.YEAR))));
        return field(label, row);
    }

    public static EditField getTextField(Container field) {
        // Index 1 is the value and index 0 the label.
        return (EditField) field.getComponentAt(1);
    }

    public static ChoiceList getSelector(Container field) {
        return (ChoiceList) field.getComponentAt(1);
    }

    public static String getSelection(Container field) {
        return getSelector(field).getText();
    }

    public static void setSelection(Container field, String item) {
        getSelector(field).selectItem(item);
    }

    /** Part i of a date field: 0 day, 1 month, 2 year. */
    public static ChoiceList getDatePart(Container field, int i) {
        return (ChoiceList) ((Container) field.getComponentAt(1)).getComponentAt(i);
    }

    /** The date chosen in milliseconds since the epoch; 0 while a part is blank. */
    public static long getDate(Container field) {
        Calendar c = Calendar.getInstance();
        // Starting from the epoch instant makes the time of day come from it, not from the present
        // moment.
        c.setTime(new Date(0L));
        int[] parts = {Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR};
        for (int i = 0; i < 3; i++) {
            ChoiceList part = getDatePart(field, i);
            // Index 0 is the blank entry.
            if (part.getSelectedIndex() == 0) {
                return 0L;
            }
            // The list shows months 1..12 and Calendar counts them from 0, so choosing "3" sets 2.
            c.set(parts[i], Integer.parseInt(part.getText()) - (i == 1 ? 1 : 0));
        }
        // Returns milliseconds, while setDate takes seconds.
        return c.getTime().getTime();
    }

    /** Shows a date given in seconds since the epoch (as profiles keep the birth date). */
    public static void setDate(Container field, long seconds) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(seconds * 1000L));
        getDatePart(field, 0).selectItem(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
        // +1 turns Calendar's 0-based month back into the list's 1..12.
        getDatePart(field, 1).selectItem(String.valueOf(c.get(Calendar.MONTH) + 1));
        getDatePart(field, 2).selectItem(String.valueOf(c.get(Calendar.YEAR)));
    }

    private static Container choice(String labelKey, String[] items, String sel) {
        ChoiceList list = new ChoiceList(items);
        list.selectItem(sel);
        return field(labelKey, list);
    }

    private static Container field(String labelKey, Component value) {
        Container panel = new Container(new StackLayout(2));
        panel.add(new IconPanel(labelKey));
        panel.add(value);
        return panel;
    }

    /** A blank entry, then from to to. */
    private static String[] numbers(int from, int to) {
        // The blank entry comes first: numbers(1, 31) gives 32 entries, "" then "1" to "31".
        String[] s = new String[to - from + 2];
        s[0] = "";
        for (int i = from; i <= to; i++) {
            s[i - from + 1] = String.valueOf(i);
        }
        return s;
    }

    /** A part of a date: left and right step it, fire goes on to the next part. */
    static final class DatePart extends ChoiceList {

        DatePart(String[] items) {
            super(items);
        }

        public void onKeyDown(int keyCode) {
            // Keys other than fire go to the list to step it.
            if (DisplayManager.getInstance().getKeyAction(keyCode) != javax.microedition.lcdui.Canvas.FIRE) {
                super.onKeyDown(keyCode);
                return;
            }
            Container row = getParent();
            int i = 0;
            while (row.getComponentAt(i) != this) {
                i++;
            }
            // The last part (the year) hands focus back to the first.
            row.getComponentAt((i + 1) % row.getComponentCount()).setFocused(true);
        }
    }
}
