package hu.quanozo.xbmc.scraper.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.table.AbstractTableModel;

/**
 * Name and value pairs that the scraper reads as {@code $INFO[name]}.
 * <p>
 * They are kept in the user preferences of this package, so they live across restarts.
 */
public class ValuesModel extends AbstractTableModel {

    private final Preferences prefs = Preferences.userNodeForPackage(ValuesModel.class);

    /**
     * Rows of the table, each a {name, value} pair.
     */
    private final List<String[]> rows = new ArrayList<>();

    private static final Logger log = Logger.getLogger(ValuesModel.class.getName());
    private static final long serialVersionUID = 5046436315262939213L;

    /**
     * Loads the stored values.
     */
    public ValuesModel() {
        try {
            for (String key : prefs.keys()) {
                rows.add(new String[]{key, prefs.get(key, "")});
            }
        } catch (BackingStoreException ex) {
            log.log(Level.SEVERE, "Failed to load values", ex);
        }
    }

    /**
     * Adds an empty row at the end.
     */
    public void addNew() {
        rows.add(new String[]{"", ""});
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    public void remove(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    /**
     * Replaces the stored values with the rows; rows without a name are not stored.
     */
    public void save() {
        try {
            prefs.clear();
            for (String[] row : rows) {
                if (!row[0].isEmpty()) {
                    prefs.put(row[0], row[1]);
                }
            }
            prefs.flush();
        } catch (BackingStoreException ex) {
            log.log(Level.SEVERE, "Failed to save values", ex);
        }
    }

    /**
     * @return the values by their names
     */
    public Map<String, String> getValues() {
        Map<String, String> result = new HashMap<>();
        for (String[] row : rows) {
            result.put(row[0], row[1]);
        }
        return result;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return 0 == column ? "Name" : "Value";
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return rows.get(rowIndex)[columnIndex];
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        rows.get(rowIndex)[columnIndex] = String.valueOf(aValue);
        fireTableCellUpdated(rowIndex, columnIndex);
    }
}
