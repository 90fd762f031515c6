/*
 * Drag-and-drop and clipboard cut, copy and paste for the project tree, as a Swing
 * TransferHandler. Export goes through one TransferExport that adds flavors to a PTTTransferable.
 * Import tries an ordered list of TransferImport plugins and stops at the first that succeeds. A
 * drag sets the tree's DnD-pending flag in exportAsDrag and clears it in exportDone. A clipboard
 * cut or copy attaches a FancyCCP record, so a later paste knows the action, the node and the
 * source handler, and can report the outcome back through exportToClipboardDone.
 */
package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.ot.actions.ActionLog;
import alma.obsprep.ot.project.transfer.TransferExport;
import alma.obsprep.ot.project.transfer.TransferExportBo;
import alma.obsprep.ot.project.transfer.TransferImport;
import alma.obsprep.ot.project.transfer.TransferImportBo;
import alma.obsprep.ot.project.transfer.TransferImportFilelist;
import alma.obsprep.ot.project.transfer.TransferImportString;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.event.InputEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class ProjectTreeTransferHandler extends TransferHandler{
    
    
    /**
     * dbgPrint prints a message only when its level is at most DEBUG, so with 2 the levels 0, 1
     * and 2 all print.
     */
    static final int DEBUG=2; //0=off, 1=as speaking pictures, 2= more elaborated
    /**
     * Turns a DnDConstants action into a name for logging. COPY_OR_MOVE is the combined value
     * COPY|MOVE, and any other value such as 5 gives "???(5)".
     */
    public static String decode(int action) {
        switch(action) {
        case DnDConstants.ACTION_NONE: return "NONE";
        case DnDConstants.ACTION_COPY: return "COPY";
        case DnDConstants.ACTION_MOVE: return "MOVE";
        case DnDConstants.ACTION_COPY_OR_MOVE: return "COPY_OR_MOVE";
        case DnDConstants.ACTION_LINK: return "LINK";
        default: return "???("+action+")";
        }
    }
    // prints a debug message with its parameters to stderr
    public static void dbgPrint(int level, String msg, Object ... parm) {
        if (level>DEBUG) return;
        StringBuffer sb = new StringBuffer();
        String s=null;
        int i=0;
        for (Object obj: parm) {
            // Integers below 100 are taken as DnD actions and decoded, so 2 prints "MOVE" while
            // 150 prints "150".
            if (obj instanceof Integer) {
                if ((Integer)obj<100) {
                    s = decode((Integer)obj);
                } else {
                    s = obj.toString();
                }
            } else {
                if (obj instanceof OTTree) {
                    s="OTTree@"+obj.hashCode();
                } else if (obj instanceof PTTTransferable) {
                    // Shows the node transport carried under PTN_FLAVOR; a transferable without
                    // that flavor is shown as "<broken>".
                    try {
                        TransferExportBo.ProjectNodeTransport pnt = (TransferExportBo.ProjectNodeTransport)((PTTTransferable)obj).getTransferData(TransferExportBo.PTN_FLAVOR);
                        s="PTTTransferable@"+obj.hashCode()+"["+pnt+"]";
                    } catch (UnsupportedFlavorException ignored) {
                        s="PTTTransferable@"+obj.hashCode()+"[<broken>]";
                    }
                } else if (obj instanceof BusinessObject) {
                    s=obj.getClass().getName()+"@"+obj.hashCode();
                } else {
                    s=String.valueOf(obj);
                }
            }
            // Each parameter goes on its own indented line, numbered from #0.
            sb.append("\n                            #"+(i++)+"="+s );
            // A Throwable also has its stack trace printed, separately from the message line.
            if (obj instanceof Throwable) {
                ((Throwable) obj).printStackTrace();
            }
        }
        // Prints one line per call, prefixed "DnD:" and the time of day.
        System.err.println("DnD: "+dbgDateFormat.format(new Date())+" "+msg+sb.toString());
    }
    
    /**
     * Time of day to the millisecond, shared by all dbgPrint calls.
     */
    private static SimpleDateFormat dbgDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
    
    /**
     * The single exporter; every export, finish and allowed-action query goes through it.
     */
    private TransferExport exp;
    /**
     * The order matters: importAt tries the plugins in list order and stops at the first that
     * imports successfully.
     */
    private List<TransferImport> imps = new Vector<TransferImport>();
    private transient ProjectTree ptree;
    
    private Log.Logger logger;
    
    public ProjectTreeTransferHandler(ProjectTree ptree) {
        super();
        this.ptree = ptree;
        this.logger = Log.logger(this);
        // Business objects are tried first, then strings, then file lists.
        this.exp = new TransferExportBo();
        this.imps.add(new TransferImportBo());
        this.imps.add(new TransferImportString());
        this.imps.add(new TransferImportFilelist());
        //add further ProjectTreeTransferData-plugins here ...
    }
    
    /**
     * When set, exports are limited to copy and link, and canImportAt refuses every import.
     */
    private boolean readonly = false;
    void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }
    boolean isReadonly() {
        return readonly;
    }
    
    /** Transferable holding any number of data/flavor pairs. */
    public static class PTTTransferable implements Transferable {
        /**
         * Parallel arrays: transferDatas[i] is the data for dataFlavors[i]. Both start empty, so a
         * no-argument instance supports no flavor, which is how a cleared clipboard is
         * represented.
         */
        private Object[] transferDatas = new Object[0];
        private DataFlavor[] dataFlavors = new DataFlavor[0];
        public PTTTransferable() {}
        public PTTTransferable(Object transferData, DataFlavor dataFlavor) {
            transferDatas = new Object[] {transferData};
            dataFlavors = new DataFlavor[] {dataFlavor};
        }
        /**
         * Grows both arrays by one element and copies them. If the same flavor is added twice,
         * lookups return the first entry, so later data for an equal flavor is never returned.
         */
        public void add(Object transferData, DataFlavor dataFlavor) {
            Object[] newTransferDatas = new Object[transferDatas.length+1];
            System.arraycopy(transferDatas, 0, newTransferDatas, 0, transferDatas.length);
            newTransferDatas[transferDatas.length] = transferData;
            transferDatas = newTransferDatas;
            DataFlavor[] newDataFlavors = new DataFlavor[dataFlavors.length+1];
            System.arraycopy(dataFlavors, 0, newDataFlavors, 0, dataFlavors.length);
            newDataFlavors[dataFlavors.length] = dataFlavor;
            dataFlavors = newDataFlavors;
        }
        /**
         * Linear search by DataFlavor.equals, in the order the pairs were added.
         */
        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            for (int i = 0; i < dataFlavors.length; i++) {
                if (dataFlavors[i].equals(flavor)) {
                    return transferDatas[i];
                }
            }
            throw new UnsupportedFlavorException(flavor);
        }
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            for (int i = 0; i < dataFlavors.length; i++) {
                if (dataFlavors[i].equals(flavor)) {
                    return true;
                }
            }
            return false;
        }
        /**
         * Hands out the internal array itself.
         */
        public DataFlavor[] getTransferDataFlavors() {
            return dataFlavors;
        }
        public String toString() {
            return getClass().getSimpleName()+"[flavors="+Arrays.toString(dataFlavors)+"]";
        }
    }
    
    /**
     * The actions that {@link #createTransferable(JComponent)} should be
     * prepared to export.
     */
    protected int getAllowedActions(ProjectTreeNode ptn) {
        // In readonly mode the exporter's actions are masked. For example, COPY_OR_MOVE &
        // (COPY|LINK) leaves only COPY, so a move can't start.
        int a = exp.allowedActions(ptn);
        if (readonly) {
            a &= DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK;
        }
        return a;
    }
    
    /** starting a drag operation (or clipboard might also call here) -- create something to transfer */
    protected PTTTransferable createTransferable(JComponent c)
    {
        if (logger.debug()) {
            logger.log(Log.DEBUG, logger.vformat("createTransferable called on handler "+hashCode(), c));
        }
        // Requires c to be a JTree whose selection path ends in a ProjectTreeNode; the exported
        // node is always the current selection.
        JTree tree = (JTree) c;
        TreePath path=tree.getSelectionPath();
        ProjectTreeNode ptn = (ProjectTreeNode) path.getLastPathComponent();
        PTTTransferable t = new PTTTransferable();
        // The exporter decides which flavors and data describe the node.
        exp.addFlavor(t, ptn);
        return t;
    }
    
    protected void finishExport(Transferable data, int actuallyDone) {
        exp.finishExport(data, actuallyDone);
    }
    
    /**
     * The actions that this transfer handler supports for export.
     */
    public int getSourceActions(JComponent c)
    {
        JTree tree = (JTree) c;
        TreePath path=tree.getSelectionPath();
        // With no selection no action is offered, so Swing starts no drag.
        if (path!=null) {
            return getAllowedActions((ProjectTreeNode) path.getLastPathComponent());
        } else {
            return DnDConstants.ACTION_NONE;
        }
    }
    
    public void exportAsDrag(JComponent comp, InputEvent e, int action) {
        if (logger.debug()) {
            logger.log(Log.DEBUG, logger.vformat("exportAsDrag called", comp, e, decode(action)));
        }
        // The flag is set before the drag starts and stays set until exportDone clears it.
        ptree.setDndPending(true);
        super.exportAsDrag(comp, e, action);
    }
    
    /**
     * Invoked after the export has completed; finishes the export and
     * clears the pending drag state of the tree.
     */
    protected void exportDone(JComponent source, Transferable data, int action)
    {
        if (logger.debug()) {
            logger.log(Log.DEBUG, logger.vformat("exportDone called on handler "+hashCode(), source, data, decode(action)));
        }
        // The finally block clears the pending flag even if finishing the export throws.
        try {
            finishExport(data, action);
        } finally {
            ptree.setDndPending(false);
        }
    }
    
    protected boolean canExportToClipboard(ProjectTreeNode ptn, int action) {
        // Every bit of the requested action must be allowed. For example, allowed COPY (1) with
        // requested MOVE (2) gives 1&2=0, not 2, so the request is refused.
        return (getAllowedActions(ptn) & action) == action;
    }
    
    public void exportToClipboard(ProjectTreeNode ptn, int action) {
        if (logger.debug()) {
            logger.log(Log.DEBUG, logger.vformat("export to clipboard", ptn, action));
        }
        if (!canExportToClipboard(ptn, action)) {
            return;
        }
        // Always uses the system clipboard.
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The transferable is built from the tree's selection, while ptn is recorded separately in
        // the FancyCCP record.
        PTTTransferable trans = createTransferable(ptree.getTree());
        FancyCCP ai = new FancyCCP();
        ai.handler = this;
        ai.node = ptn;
        ai.action = action;
        // The record is appended as an extra flavor so that a paste can recover the action and the
        // source handler.
        trans.add(ai, FancyCCP_FLAVOR);
        clip.setContents(trans, null);
    }
    
    /**
     * Clipboard record holding the source handler, the cut or copied node and the requested
     * action.
     */
    private static class FancyCCP {
        ProjectTreeTransferHandler handler;
        ProjectTreeNode node;
        int action;
    }
    
    /**
     * A JVM-local object reference flavor, so the record is only meaningful to readers within the
     * same JVM.
     */
    private static DataFlavor FancyCCP_FLAVOR = new DataFlavor(
                "application/x-java-jvm-local-objectref; class="+FancyCCP.class.getName(),
            "AuxInformation");
    
    // not supported: cut and copy go through exportToClipboard(ProjectTreeNode, int)
    public void exportToClipboard(JComponent comp, Clipboard clip, int action) {
        // Swing's own clipboard path is never meant to run here; it fails hard with an
        // AssertionError.
        throw new AssertionError("who called this? our cut&copy uses the companion method above");
    }
    
    // called once a paste from the clipboard has finished
    public void exportToClipboardDone(Transferable data, int actuallyDone) {
        // The exporter receives the action actually performed, which is ACTION_NONE when the paste
        // failed.
        finishExport(data, actuallyDone);
    }
    
    protected boolean canImportAt(Transferable data, ProjectTreeNode ptn, int action) {
        // Readonly mode refuses every import before any plugin is asked.
        if (readonly) return false;
        // One plugin accepting is enough.
        for (TransferImport ti: imps) {
            if (ti.canImportAt(data, ptn, action)) return true;
        }
        return false;
    }
    
    protected boolean importAt(Transferable data, ProjectTreeNode ptn, int action) {
        try {
            // The finally block resets the busy cursor on every exit, including the early return
            // true.
            ptree.setBusyCursor(true);
            boolean result = false;
            DataFlavor[] flavors = data.getTransferDataFlavors();
            for (TransferImport ti: imps) {
                // Only plugins responsible for the offered flavors are tried; a plugin that fails
                // lets the next one try.
                if (ti.responsibleFor(flavors)) {
                    if (logger.trace()) {
                        logger.log(Log.TRACE, "trying to import "+data+" using "+ti);
                    }
                    result = ti.importAt(data, ptn, action);
                    if (result) return true;
                }
            }
        } finally {
            ptree.setBusyCursor(false);
        }
        // Also reached when no plugin is responsible for any flavor.
        return false;
    }
    
    // used to filter repeated calls to canImport with unchanged arguments
    private ProjectTreeNode          lastNode            ;
    /**
     * The cache key is the source actions, the drop action and the target node (by identity); the
     * flavors and the transferable are not part of the key.
     */
    private int                      lastSourceDropActions ;
    private int                      lastDropAction ;
    private boolean                  lastResult          ;
    
    public boolean canImport(TransferHandler.TransferSupport ts)
    {
        boolean result;
        int sourceDropActions = ts.getSourceDropActions();
        int dropAction = ts.getDropAction();
        // The path is null when the drop location is not on a tree node.
        TreePath path = ((JTree.DropLocation) ts.getDropLocation()).getPath();
        ProjectTreeNode ptn = path==null ? null : (ProjectTreeNode) path.getLastPathComponent();
        
        // Swing calls canImport repeatedly while the cursor moves, so an unchanged key reuses the
        // previous answer without asking the plugins again.
        if (    sourceDropActions==lastSourceDropActions &&
            dropAction==lastDropAction                 &&
                ptn==lastNode
        ) {
            if (logger.trace()) {
                logger.log(Log.TRACE, "filtered an abundant call to canImport");
            }
            result = lastResult;
        } else {
            result = canImport0(
                    dropAction, sourceDropActions, ptn, ts.getDataFlavors(), ts.getTransferable()
            );
            // update cache after calling canImport0
            lastSourceDropActions = sourceDropActions;
            // The cache is refreshed only after canImport0 has returned, so it always pairs a key
            // with that key's computed result.
            lastDropAction = dropAction;
            lastNode        = ptn;
            lastResult      = result;
        }
        return result;
    }
    
    private boolean canImport0(int dropAction, int sourceDropActions,
            ProjectTreeNode ptn, DataFlavor[] dataFlavors, Transferable tr
    ) {
        if (logger.debug()) {
            logger.log(Log.DEBUG, logger.vformat("can Import", dropAction, sourceDropActions, dataFlavors, (Object) ptn, tr));
        }
        // The drop action must be one of the source's actions. For example, a drop MOVE (2) with
        // source COPY (1) gives 2&1=0, not 2, so it is rejected.
        if ((dropAction & sourceDropActions) != dropAction) {
            if (logger.finer()) {
                logger.finer("transfer rejected: "+decode(dropAction)+" is not an allowed action");
            }
            return false;
        }
        // A drop outside any node has no target and is refused.
        if (ptn==null) return false;
        return canImportAt(tr, ptn, dropAction);
    }
    
    public boolean importData(TransferHandler.TransferSupport ts) {
        if (logger.debug()) {
            logger.log(Log.DEBUG, logger.vformat("importData called on handler "+hashCode(), ts));
        }
        Transferable data=ts.getTransferable();
        TreePath path=((JTree.DropLocation) ts.getDropLocation()).getPath();
        ProjectTreeNode ptn=path==null ? null : (ProjectTreeNode) path.getLastPathComponent();
        int action=ts.getDropAction();
        // The drop action is passed on unchanged; a successful import is then recorded in the
        // action log.
        boolean result = importAt(data, ptn, action);
        if (result) {
            // Logging applies only to tree-node transfers carrying PTN_FLAVOR; for strings or file
            // lists getTransferData throws, the exception is ignored, and the import result
            // stands.
            try {
                TransferExportBo.ProjectNodeTransport from = (TransferExportBo.ProjectNodeTransport) data.getTransferData(TransferExportBo.PTN_FLAVOR);
                BusinessObject fromBO = (BusinessObject) from.node.getUserObject();
                BusinessObject targetBO = (BusinessObject) ptn.getUserObject();
                ActionLog.performed("DnD", decode(action), fromBO, "to", targetBO);
            } catch (Exception ignore) {
            }
        }
        return result;
    }
    
    public boolean canImportFromClipboard(ProjectTreeNode ptn) {
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Only content placed by exportToClipboard, which carries the FancyCCP flavor, can be
        // pasted into the tree.
        Transferable trans = clip.getContents(this);
        if (trans != null && trans.isDataFlavorSupported(FancyCCP_FLAVOR)) {
            try {
                FancyCCP ai = (FancyCCP) trans.getTransferData(FancyCCP_FLAVOR);
                // The check uses the action recorded at cut or copy time, not one chosen at paste
                // time.
                return canImportAt(trans, ptn, ai.action);
            } catch (UnsupportedFlavorException e) {
                // clipboard content cannot be read: nothing to import
            } catch (IOException e) {
                // clipboard content cannot be read: nothing to import
            }
        }
        return false;
    }
    
    public void importFromClipboard(ProjectTreeNode ptn) {
        if (logger.debug()) {
            logger.log(Log.DEBUG, logger.vformat("import from clipboard", ptn));
        }
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Content without the FancyCCP flavor ends in the UnsupportedFlavorException branch, so
        // nothing is imported.
        Transferable trans = clip.getContents(this);
        try {
            FancyCCP ai = (FancyCCP) trans.getTransferData(FancyCCP_FLAVOR);
            // The recorded action is reported as done unless the import fails, in which case
            // ACTION_NONE is reported.
            int performed = ai.action;
            if (!importAt(trans, ptn, performed)) {
                performed = DnDConstants.ACTION_NONE;
            }
            if (ai.handler != null) {
                // The handler that cut or copied the node learns the outcome, so its exporter can
                // finish the transfer.
                ai.handler.exportToClipboardDone(trans, performed);
            }
            if (performed == DnDConstants.ACTION_MOVE) {
                // After a successful move the clipboard is replaced by an empty PTTTransferable,
                // so the cut can't be pasted twice and isClipboarded turns false.
                clip.setContents(new PTTTransferable(), null);
            }
        } catch (UnsupportedFlavorException e) {
            if (logger.fine()) {
                logger.fine("couldn't paste from clipboard to tree: unknown kind of clipboard content");
            }
        } catch (IOException e) {
            if (logger.fine()) {
                logger.log(Level.FINE, "couldn't paste from clipboard: an I/O error occurred", e);
            }
        }
    }
    
    /**
     * True only when the clipboard holds a FancyCCP record whose node is this very node (compared
     * by identity).
     */
    static boolean isClipboarded(ProjectTreeNode ptn) {
        try {
            // any failure while reading the clipboard counts as "not clipboarded"
            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable trans = clip.getContents(null);
            if (trans != null && trans.isDataFlavorSupported(FancyCCP_FLAVOR)) {
                FancyCCP ai = (FancyCCP) trans.getTransferData(FancyCCP_FLAVOR);
                return ai.node == ptn;
            }
        }
        catch(Exception e) {
            return false;
        }
        return false;
    }
}
