/*
 * Enables four dependent check boxes while a master check box is checked and disables them
 * otherwise.
 */
package unnamed;

final class CheckBoxGroupListener
		implements CommandListener {

	private final CheckBox master;
	private final CheckBox slave1;
	private final CheckBox slave2;
	private final CheckBox slave3;
	private final CheckBox slave4;

	CheckBoxGroupListener(CheckBox master, CheckBox slave1, CheckBox slave2, CheckBox slave3, CheckBox slave4) {
		this.master = master;
		this.slave1 = slave1;
		this.slave2 = slave2;
		this.slave3 = slave3;
		this.slave4 = slave4;
	}

	public final void onEvent(Command ev) {
		// The event itself is ignored; only the master's current state decides the result.
		if (master.isChecked()) {
			slave1.setEnabled(true);
			slave2.setEnabled(true);
			slave3.setEnabled(true);
			slave4.setEnabled(true);
			return;
		}

		slave1.setEnabled(false);
		slave2.setEnabled(false);
		slave3.setEnabled(false);
		slave4.setEnabled(false);
	}
}
