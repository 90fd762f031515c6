/*
 * Keeps the criteria of one calibrator query in step between a QuerySourceAdapter and its editor.
 * publish sends all ten criteria, in CRITERIA order, as the adapter currently shows them. update
 * writes an edited string through the matching adapter setter and then republishes what the
 * adapter reports. An update on filterFID only republishes the adapter, which starts the
 * controller's search. current maps each field to its getter, and catlocFID falls through to
 * getCatalogue.
 */
package alma.obsprep.services.experts.calibrators;

import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.obsproject.QuerySourceEditor;

/**
 * Model of a calibrator query: publishes the criteria of its QuerySourceAdapter to the query
 * editor and writes the edited ones back. Submitting the query publishes the adapter on
 * QuerySourceEditor.filterFID, where the CalibratorExpertController picks it up.
 */
public class CalibratorExpertModel extends Model {

    public CalibratorExpertModel(QuerySourceAdapter adapter) {
        super(adapter);
    }

    private QuerySourceAdapter getAdapter() {
        // The document is the adapter passed to the constructor, so the cast holds for any model
        // built through it.
        return (QuerySourceAdapter) getDocument();
    }

    @Override
    public void publish() {
        // With no adapter nothing is published.
        if (getAdapter() == null) {
            return;
        }
        for (FieldID fid : CRITERIA) {
            publish(fid, current(fid));
        }
    }

    /**
     * Writes an edited criterion to the adapter and publishes it as the adapter now shows it; text
     * that cannot be read leaves the criterion as it was.
     */
    @Override
    public Object update(Editor editor, FieldID fid, Object value) {
        QuerySourceAdapter a = getAdapter();
        if (a == null) {
            return value;
        }
        // filterFID changes no criterion; republishing the adapter on it is what submits the
        // query.
        if (QuerySourceEditor.filterFID.equals(fid)) {
            publish(fid, a);
            return value;
        }
        // A null value becomes an empty string before it reaches a setter.
        String text = value == null ? "" : value.toString();
        try {
            if (QuerySourceEditor.nameFID.equals(fid)) {
                a.setName(text);
            } else if (QuerySourceEditor.raFID.equals(fid)) {
                a.setRA(text);
            } else if (QuerySourceEditor.decFID.equals(fid)) {
                a.setDec(text);
            } else if (QuerySourceEditor.radiusFID.equals(fid)) {
                a.setSearchRadius(text);
            } else if (QuerySourceEditor.minFrequencyFID.equals(fid)) {
                a.setMinFrequency(text);
            } else if (QuerySourceEditor.maxFrequencyFID.equals(fid)) {
                a.setMaxFrequency(text);
            } else if (QuerySourceEditor.minFluxFID.equals(fid)) {
                a.setMinFlux(text);
            } else if (QuerySourceEditor.maxFluxFID.equals(fid)) {
                a.setMaxFlux(text);
            } else if (QuerySourceEditor.maxSourcesFID.equals(fid)) {
                a.setMaxSources(text);
            } else if (QuerySourceEditor.catlocFID.equals(fid)) {
                a.setCatalogue(text);
            } else {
                // An unknown field returns the value unchanged, with nothing written or published.
                return value;
            }
        } catch (NumberFormatException e) {
            // the field shows the stored value again
        }
        // The value is read back after the setter, so the editor shows what was stored. For
        // example, typing "abc" as the radius makes setSearchRadius throw, and the old radius is
        // republished and returned.
        Object shown = current(fid);
        publish(fid, shown);
        return shown;
    }

    /**
     * Each entry must be matched in current, otherwise it would be read as the catalogue.
     */
    private static final FieldID[] CRITERIA = {QuerySourceEditor.nameFID, QuerySourceEditor.raFID,
            QuerySourceEditor.decFID, QuerySourceEditor.radiusFID, QuerySourceEditor.minFrequencyFID,
            QuerySourceEditor.maxFrequencyFID, QuerySourceEditor.minFluxFID, QuerySourceEditor.maxFluxFID,
            QuerySourceEditor.maxSourcesFID, QuerySourceEditor.catlocFID};

    /**
     * Requires a non-null adapter; publish and update check for this before calling.
     */
    private String current(FieldID fid) {
        QuerySourceAdapter a = getAdapter();
        if (QuerySourceEditor.nameFID.equals(fid)) return a.getName();
        if (QuerySourceEditor.raFID.equals(fid)) return a.getRA();
        if (QuerySourceEditor.decFID.equals(fid)) return a.getDec();
        if (QuerySourceEditor.radiusFID.equals(fid)) return a.getSearchRadius();
        if (QuerySourceEditor.minFrequencyFID.equals(fid)) return a.getMinFrequency();
        if (QuerySourceEditor.maxFrequencyFID.equals(fid)) return a.getMaxFrequency();
        if (QuerySourceEditor.minFluxFID.equals(fid)) return a.getMinFlux();
        if (QuerySourceEditor.maxFluxFID.equals(fid)) return a.getMaxFlux();
        if (QuerySourceEditor.maxSourcesFID.equals(fid)) return a.getMaxSources();
        return a.getCatalogue();
    }
}
