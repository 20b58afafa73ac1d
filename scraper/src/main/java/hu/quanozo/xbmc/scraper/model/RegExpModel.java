package hu.quanozo.xbmc.scraper.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Model of the output results of a test.
 */
public class RegExpModel implements TableModel {

    private final List<Matches> list = new ArrayList<>();
    private final List<TableModelListener> listeners = new ArrayList<>();

    /**
     * Removes all the matches.
     * This can be needed if the input source changes.
     */
    public void clear() {
        // No listener is notified; call fireTableChanged after changing the contents.
        list.clear();
    }

    /**
     * Adds a match to the model.
     * 
     * @param m current Matcher
     */
    public void addMatch(Matcher m) {
        // groupCount excludes group 0, hence the +1. For example, a pattern with 12 groups gives
        // 13, capped at 10, so groups 10 to 12 are dropped. Unused slots stay null.
        int groupCount = m.groupCount() + 1;
        String[] captures = new String[10];
        for (int i = 0; i < groupCount && i < captures.length; i++) {
            captures[i] = m.group(i);
        }
        // Like clear, adding does not notify listeners.
        list.add(new Matches(m.start(0), m.end(0), captures));
    }

    /**
     * Gets a match at a row.
     * 
     * @param index row index
     * @return the match of the row
     */
    public Matches getMatch(int index) {
        return list.get(index);
    }

    public void fireTableChanged(TableModelEvent event) {
        for (TableModelListener l : listeners) {
            l.tableChanged(event);
        }
    }

    /**
     * Gets the start position of the match in a row.
     * 
     * @param rowIndex row index
     * @return start position
     * @see #getMatch(int) 
     * @see Matcher#start() 
     */
    public int getStart(int rowIndex) {
        return list.get(rowIndex).getStart();
    }

    /**
     * Gets the end position of the match in a row.
     * 
     * @param rowIndex row index
     * @return end position
     * @see #getMatch(int) 
     * @see Matcher#end() 
     */
    public int getEnd(int rowIndex) {
        return list.get(rowIndex).getEnd();
    }

    @Override
    public int getRowCount() {
        return list.size();
    }

    @Override
    public int getColumnCount() {
        // Ten columns, one for each capture slot kept by Matches. Column 0 is the whole match.
        return 10;
    }

    @Override
    public String getColumnName(int columnIndex) {
        String result = "Capture " + columnIndex;
        if (0 == columnIndex) {
            result = "Match";
        }
        return result;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return String.class;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // The column index is used directly as the capture index.
        return list.get(rowIndex).getCapture(columnIndex);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        throw new UnsupportedOperationException("Editing not supported.");
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        listeners.add(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        listeners.remove(l);
    }
}
