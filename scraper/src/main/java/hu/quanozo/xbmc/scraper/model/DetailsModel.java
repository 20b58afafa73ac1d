/*
 * Shows one Details object as a read-only two-column table of field names and values. setData
 * swaps the object and tells every registered listener that the whole table changed. While no data
 * is set the table has no rows. Column 0 comes from FIELDS and column 1 from the switch in
 * getValueAt, both indexed by row.
 */
package hu.quanozo.xbmc.scraper.model;

import hu.quanozo.xbmc.xml.addon.scraper.detail.Details;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * Acutal details used to create preview.
 * <p>
 * Presents in column table format.
 */
public class DetailsModel implements TableModel {

    /**
     * A null value here means an empty table: getRowCount gives 0 and getValueAt gives null.
     */
    private Details data = null;
    private final List<TableModelListener> listeners = new ArrayList<>();

    /**
     * Null is accepted and empties the table. The single-argument TableModelEvent tells listeners
     * that all rows may have changed, so they must query the table again.
     */
    public void setData(Details d) {
        data = d;
        TableModelEvent event = new TableModelEvent(this);
        for (TableModelListener l : listeners) {
            l.tableChanged(event);
        }
    }

//<editor-fold defaultstate="collapsed" desc="Item names">
    private static final String[] FIELDS = {
            "title",
            "originaltitle",
            "year",
            "director",
            "top250",
            "mpaa",
            "tagline",
            "runtime",
            "thumb",
            "credits",
            "rating",
            "genre",
            "actor",
            "votes",
            "outline",
            "plot"
    };
//</editor-fold>

    @Override
    public int getRowCount() {
        // This gives one row per entry of FIELDS. FIELDS and the switch in getValueAt must stay in
        // step.
        return null == data ? 0 : FIELDS.length;
    }

    @Override
    public int getColumnCount() {
        // Column 0 holds the field name and column 1 holds its value.
        return 2;
    }

    @Override
    public String getColumnName(int colIndx) {
        return 0 == colIndx ? "Field" : "Value";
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
        // A row outside FIELDS, or having no data, gives an empty cell and never an array index
        // error.
        if (rowIndex < 0 || rowIndex >= FIELDS.length || null == data) {
            return null;
        }
        if (0 == columnIndex) {
            return FIELDS[rowIndex];
        } else {
            // The "" + prefix turns a getter's result into text, and a null result becomes the
            // text "null". For example, a year of 1999 shows as "1999".
            switch (rowIndex) {
                case 0:
                    return data.getTitle();
                case 1:
                    return data.getOriginaltitle();
                case 2:
                    return "" + data.getYear();
                case 3:
                    return "" + data.getDirector();
                case 4:
                    return "" + data.getTop250();
                case 5:
                    return data.getMpaa();
                case 6:
                    return data.getTagline();
                case 7:
                    return data.getRuntime();
                case 8:
                    return "" +data.getThumb();
                case 9:
                    return "" +data.getCredits();
                case 10:
                    return "" +data.getRating();
                case 11:
                    return "" +data.getGenre();
                case 12:
                    return "" +data.getActor();
                case 13:
                    return data.getVotes();
                case 14:
                    return data.getOutline();
                case 15:
                    return data.getPlot();
                default:
                    return null;
            }
        }
    }

    /**
     * Writes are ignored, which matches isCellEditable returning false for every cell.
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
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
