package main;

import javax.swing.table.DefaultTableModel;

/**
 * Rows of the variables table as Utils.getAllVariables returns them: the variable's name and the
 * value the user types for it (null until then). null gives an empty table.
 */
@SuppressWarnings("serial")
public class TableModel extends DefaultTableModel {

	public TableModel(Object[][] vars) {
		super(vars, new Object[] { "Name", "Value" });
	}

	/**
	 * Integer for the value column, so the table's editor stores what is typed as an Integer and
	 * refuses anything that is not a whole number.
	 */
	@Override
	public Class<?> getColumnClass(int column) {
		return column == 1 ? Integer.class : String.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	}
}
