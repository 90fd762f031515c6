/*
 * Swing editor that puts a QuerySourceEditor above a results panel holding a sortable measurements
 * table, a catalogue combo, a Test Query button and a Close button. The constructor must create
 * the query editor before buildResultsPanel(), which names it, and must call both before build(),
 * which fills the combo, attaches the row sorter and passes the layout name to the base class.
 * Pressing Test Query arrives in widgetUpdated() under filterFID and disables the button. update()
 * later receives the result rows under tableFID, caps them at the max-sources text, loads them
 * into tableModel and re-enables the button. RA and Dec updates are forwarded to tableModel as the
 * query position.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.guiutil.ScrollWhenFocusedPane;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.EditorWithGridBagLayout;
import alma.obsprep.ot.gui.resources.Icons;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.services.experts.CalibratorExpert;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertEditor;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.obsprep.services.experts.calibrators.DeclinationComparator;
import alma.obsprep.services.experts.calibrators.MeasurementTableModel;
import alma.obsprep.services.experts.spectralline.gui.TableCellRendererFactory;
import alma.obsprep.util.UnitMapConfigurator;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

public class ObservatoryGoalTargetQuerySourceEditor extends EditorWithGridBagLayout implements TableModelListener
{
    // Table Model
    private final MeasurementTableModel tableModel = new MeasurementTableModel();

    // Children
    private QuerySourceEditor queryEditor;

    // Swing members, Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel buttonPanel;
    private JComboBox catalogue;
    private JLabel catalogueLabel;
    private JButton closeButton;
    private JLabel helpLabel;
    private JLabel infoLabel;
    private JPanel resultsPanel;
    private JScrollPane scrollPane;
    private JLabel spacer1;
    private JLabel spacer2;
    private JLabel spacer3;
    private JButton submitButton;
    private JTable table;
    /**
     * Not created here: this is the query editor's own max-sources field, looked up by
     * maxSourcesFID, and update() only reads it to cap the number of rows shown.
     */
    private JTextField maxSources;
    // End of variables declaration//GEN-END:variables

    /**
     * Creates new form ObservatoryGoalTargetQuerySourceEditor
     */
    public ObservatoryGoalTargetQuerySourceEditor(Model model)
    {
        super();
        setModel(model);

        // The QuerySource Editor
        queryEditor = new QuerySourceEditor(model);
        // The query editor must exist before buildResultsPanel(), which calls setName on it.
        registerSubView(queryEditor);
        // The cast assumes the component registered under maxSourcesFID is a JTextField; any other
        // type throws ClassCastException here and the editor is never built.
        maxSources = (JTextField) queryEditor.getComponent(QuerySourceEditor.maxSourcesFID);

        // The CalibraterExpert View
        buildResultsPanel();


        // build() uses catalogue and table, which only exist after buildResultsPanel(); swapping
        // the two calls would throw NullPointerException.
        build();
        model.publish();
    }

    @Override
    protected void build()
    {
        // addComponents below places the two parts the same way whatever layout name it is given.
        super.build("CalibrationSetupParametersQuerySourceEditor");

        // Combo entries come from the catalogue names; initEvents ties the combo to catlocFID so
        // that a choice is reported under that field ID.
        catalogue.setModel(new DefaultComboBoxModel<String>(CalibratorExpert.SourceCatalog.getNames()));
        initEvents(catalogue, QuerySourceEditor.catlocFID);

        // Must follow buildResultsPanel(), because the sorter is attached to the table created
        // there.
        makeTableSortable();


        // Register interest in the TableModel
        tableModel.addTableModelListener(this);
    }

    @Override
    protected void addComponents(String layout)
    {
        // Two rows in one column: the query editor on row 0 and the results panel on row 1.
        setLayout(new GridBagLayout());

        // The query editor at the top
        GridBagConstraints queryEditorGridBagConstraints = new GridBagConstraints();
        queryEditorGridBagConstraints.gridx = 0;
        queryEditorGridBagConstraints.gridy = 0;
        queryEditorGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // weighty stays at 0, so extra height never goes to the query editor.
        queryEditorGridBagConstraints.weightx = 1.0;

        add(queryEditor, queryEditorGridBagConstraints);

        // The Results panel below that
        GridBagConstraints resultsPanelGridBagConstraints = new GridBagConstraints();
        resultsPanelGridBagConstraints.gridx = 0;
        resultsPanelGridBagConstraints.gridy = 1;
        resultsPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
        resultsPanelGridBagConstraints.weightx = 1.0;
        // Only this row has a weighty, so all vertical growth of the editor goes to the results
        // panel.
        resultsPanelGridBagConstraints.weighty = 1.0;

        resultsPanel.setBorder(new TitledBorder("Search Results"));

        add(resultsPanel, resultsPanelGridBagConstraints);
    }
    @Override
    public Object widgetUpdated(FieldID cid, Object value)
    {
        // The submit button was built with filterFID, so pressing it arrives here; the button
        // stays disabled until update() gets a tableFID result. The change is still passed on to
        // the base class.
        if (QuerySourceEditor.filterFID.equals(cid))
            submitButton.setEnabled(false);
        return super.widgetUpdated(cid, value);
    }

    @Override
    public void update(FieldID cid, Object value)
    {
        // Example: with 50 result rows and a max-sources text of "32", only rows 0 to 31 are
        // shown; with "0", a negative number, or 20 rows against "32", all rows are shown.
        if (cid.equals(CalibratorExpertEditor.tableFID))
        {
            if (value instanceof List<?>)
            {
                List rows = (List)value;
                int sz = rows.size();
                int nRows = sz;
                try
                {
                    // If the text is empty or not an integer, parseInt throws; the catch then
                    // keeps nRows at the full list size. A null maxSources ends in the same catch.
                    nRows = Integer.parseInt(maxSources.getText());
                } catch (Exception e)
                {
                }
                // subList returns a view backed by the incoming list, not a copy.
                if (nRows > 0 && sz > nRows)
                    tableModel.setCalibrators(rows.subList(0, nRows));
                else
                    tableModel.setCalibrators(rows);

                // infoLabel has no text at first; the warning appears only once a list of results
                // has arrived.
                if (infoLabel != null)
                {
                    infoLabel.setText("These results could be different at project execution time");
                    infoLabel.setIcon(Icons.warning);
                }
            }
            // The button is re-enabled on any tableFID update, even when the value is not a List,
            // in which case the table keeps its previous rows.
            if (submitButton != null)
                submitButton.setEnabled(true);
        } else if (cid.equals(QuerySourceEditor.raFID))
        {
            // The value must be a String; anything else throws ClassCastException before the base
            // class sees the update.
            String s = (String)value;
            tableModel.setQueryRA(s);
        } else if (cid.equals(QuerySourceEditor.decFID))
        {
            String s = (String)value;
            tableModel.setQueryDec(s);
        }

        // Reached for every field ID, including the three handled above.
        super.update(cid, value);
    }

    JButton getCloseButton()
    {
        return closeButton;
    }

    public void setCloseButtonVisible(boolean visible)
    {
        closeButton.setVisible(visible);
    }

    JButton getSubmitButton()
    {
        return submitButton;
    }

    @Override
    public void tableChanged(TableModelEvent e)
    {
    }

    /**
     * Sets the preferred width of a column to fit its header and its widest cell.
     */
    private void resizeColumn(JTable table, TableColumn column, TableCellRenderer renderer, int col)
    {
        // The renderer argument is used only for the header, with row 0 passed as a placeholder;
        // each body cell below is measured with the table's own renderer for that cell.
        Object headerValue = column.getHeaderValue();
        Component comp = renderer.getTableCellRendererComponent(table, headerValue, false, false, 0, col);

        int width = comp.getPreferredSize().width;

        // An empty table keeps the header width; otherwise every row is rendered once, so the cost
        // grows with the row count.
        for (int row = 0; row < table.getRowCount(); ++row)
        {
            renderer = table.getCellRenderer(row, col);
            headerValue = table.getValueAt(row, col);
            comp = renderer.getTableCellRendererComponent(table, headerValue, false, false, row, col);
            width = Math.max(width, comp.getPreferredSize().width);
        }
        column.setPreferredWidth(width);
    }

    /**
     * This method is called from within the constructor to initialize the resultsPanel panel.
     */
    private void buildResultsPanel()
    { // GEN-BEGIN:initComponents
        // Creates every results-panel component; queryEditor must already exist, because it is
        // named at the end.
        resultsPanel = new JPanel();
        helpLabel = new JLabel();
        infoLabel = new JLabel();
        scrollPane = new ScrollWhenFocusedPane();
        table = new JTable();
        // A fixed column order keeps view column positions equal to the model indices that the
        // renderers below are set on.
        table.getTableHeader().setReorderingAllowed(false);
        buttonPanel = new JPanel();
        spacer1 = new JLabel();
        spacer2 = new JLabel();
        spacer3 = new JLabel();
        closeButton = new JButton();
        catalogueLabel = new JLabel();
        catalogue = new JComboBox<String>();
        // makeButton ties the button to filterFID, the ID that widgetUpdated() tests.
        submitButton = makeButton(QuerySourceEditor.filterFID, "Test Query", "Find Calibrators Matching the Given Constraints");

        resultsPanel.setLayout(new GridBagLayout());

        // Clears only the bold bit, so any italic style is kept.
        helpLabel.setFont(helpLabel.getFont().deriveFont(helpLabel.getFont().getStyle() & ~java.awt.Font.BOLD));
        helpLabel
                .setText("<html><ul><li>Click <i>Test Query</i> to find the current set of source catalog measurements matching your constraints.</li></ul></html>");
        // Rows of resultsPanel: help text on 0, info line on 1, table on 2, buttons on 3.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(12, 12, 0, 11);
        resultsPanel.add(helpLabel, gridBagConstraints);

        // This line is used to change the text

        GridBagConstraints infoLabelGridBagConstraints = new GridBagConstraints();
        infoLabelGridBagConstraints.gridx = 0;
        infoLabelGridBagConstraints.gridy = 1;
        infoLabelGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        infoLabelGridBagConstraints.insets = new Insets(11, 12, 0, 11);
        // Stays empty until update() receives the first results.
        resultsPanel.add(infoLabel, infoLabelGridBagConstraints);

        // Must come before the getColumn calls: the columns are created from this model, and
        // getColumn(3) to getColumn(6) would throw on a table without them.
        this.table.setModel(tableModel);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Columns 3 to 6 get unit-aware renderers for separation, frequency, flux density and
        // date; the other columns keep the default renderers.
        table.getColumnModel().getColumn(3)
                .setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.SEPARATION));
        table.getColumnModel().getColumn(4)
                .setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.FREQUENCY));
        table.getColumnModel().getColumn(5)
                .setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.FLUX_DENSITY));
        table.getColumnModel().getColumn(6)
                .setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.DATE));

        scrollPane.setViewportView(table);

        GridBagConstraints scrollPaneGridBagConstraints = new GridBagConstraints();
        scrollPaneGridBagConstraints.gridx = 0;
        scrollPaneGridBagConstraints.gridy = 2;
        scrollPaneGridBagConstraints.fill = GridBagConstraints.BOTH;
        // ipady adds 6 pixels of internal padding to the scroll pane's height.
        scrollPaneGridBagConstraints.ipady = 6;
        scrollPaneGridBagConstraints.weightx = 1.0;
        // With weighty 1, the table area takes all of the panel's extra height.
        scrollPaneGridBagConstraints.weighty = 1.0;
        scrollPaneGridBagConstraints.insets = new Insets(5, 12, 0, 11);
        resultsPanel.add(scrollPane, scrollPaneGridBagConstraints);

        catalogueLabel.setText("using");

        closeButton.setText("Close");

        GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
        buttonPanel.setLayout(buttonPanelLayout);
        // Left to right: spacer1, stretching spacer2, Test Query, the "using" label, the catalogue
        // combo, an 18-pixel gap, stretching spacer3, Close.
        buttonPanelLayout.setHorizontalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                buttonPanelLayout.createSequentialGroup().addComponent(spacer1).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(spacer2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(submitButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(catalogueLabel)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(catalogue, GroupLayout.PREFERRED_SIZE,
                                GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(18, 18, 18)
                        .addComponent(spacer3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(closeButton)));

        // spacer1 gets Close's width and spacers 2 and 3 share the spare width equally, so the
        // middle group sits roughly centred.
        buttonPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] { closeButton, spacer1 });

        // One baseline-aligned row, so the label text lines up with the text of the buttons and
        // the combo.
        buttonPanelLayout.setVerticalGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(spacer1).addComponent(spacer2)
                        .addComponent(catalogueLabel).addComponent(catalogue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE).addComponent(submitButton).addComponent(spacer3)
                        .addComponent(closeButton)));

        GridBagConstraints buttonPanelGridBagConstraints = new GridBagConstraints();
        buttonPanelGridBagConstraints.gridx = 0;
        buttonPanelGridBagConstraints.gridy = 3;
        buttonPanelGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonPanelGridBagConstraints.weightx = 1.0;
        buttonPanelGridBagConstraints.insets = new Insets(11, 12, 11, 11);
        resultsPanel.add(buttonPanel, buttonPanelGridBagConstraints);

        // Fixed component names, set only after every component exists.
        buttonPanel.setName("ObservatoryGoalQuerySourceEditor.buttonPanel");
        catalogue.setName("ObservatoryGoalQuerySourceEditor.catalogue");
        catalogueLabel.setName("ObservatoryGoalQuerySourceEditor.catalogueLabel");
        closeButton.setName("ObservatoryGoalQuerySourceEditor.closeButton");
        helpLabel.setName("ObservatoryGoalQuerySourceEditor.helpLabel");
        infoLabel.setName("ObservatoryGoalQuerySourceEditor.infoLabel");
        queryEditor.setName("ObservatoryGoalQuerySourceEditor.queryEditor");
        resultsPanel.setName("ObservatoryGoalQuerySourceEditor.resultsPanel");
        scrollPane.setName("ObservatoryGoalQuerySourceEditor.scrollPane");
        spacer1.setName("ObservatoryGoalQuerySourceEditor.spacer1");
        spacer2.setName("ObservatoryGoalQuerySourceEditor.spacer2");
        spacer3.setName("ObservatoryGoalQuerySourceEditor.spacer3");
        submitButton.setName("ObservatoryGoalQuerySourceEditor.submitButton");
        table.setName("ObservatoryGoalQuerySourceEditor.table");
        // maxSources comes from the query editor's lookup and may be null, hence the check.
        if (maxSources != null)
            maxSources.setName("ObservatoryGoalQuerySourceEditor.maxSources");
    }// GEN-END:initComponents

    private void makeTableSortable()
    {

        // The sorter wraps the same tableModel instance that update() fills.
        @SuppressWarnings("unchecked")
        TableRowSorter<MeasurementTableModel> sorter = new TableRowSorter<MeasurementTableModel>(tableModel);
        // Declination column sorts by angle rather than by text
        sorter.setComparator(2, new DeclinationComparator());
        // Once the sorter is attached, table row indices are view indices; convert them with
        // convertRowIndexToModel before reading tableModel.
        table.setRowSorter(sorter);
    }
   /**
    * @param args the command line arguments
    */
   public static void main(String args[])
   {

       // Support classes and unit maps are initialised before any model object is created.
       InitServices.initModelSupportClasses();
       UnitMapConfigurator.configureUnitMaps();
       // The model starts without a document; the adapter is attached inside the Runnable, after
       // the editor is built.
       CalibratorExpertModel model = new CalibratorExpertModel(null);
       CalibratorExpertController controller = new CalibratorExpertController();
       // The controller subscribes to the model before any UI exists.
       model.subscribe(controller);

       QuerySource qs = QuerySource.createQuerySource(QuerySource.INTENDEDUSE_AMPLITUDE);
       qs.setMaxSources(32);
       final QuerySourceAdapter qsa = new QuerySourceAdapter(qs);

       /*
        * Create and display the frame
        */
       EventQueue.invokeLater(new Runnable()
       {
           @Override
           public void run()
           {
               try
               {
                   // If this fails, the error is logged and the default look and feel stays in
                   // place.
                   UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
               } catch (ClassNotFoundException ex)
               {
                   Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
               } catch (InstantiationException ex)
               {
                   Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
               } catch (IllegalAccessException ex)
               {
                   Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
               } catch (UnsupportedLookAndFeelException ex)
               {
                   Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(Level.SEVERE, null, ex);
               }

               // The editor is built while the model has no document; the document is set only
               // afterwards.
               ObservatoryGoalTargetQuerySourceEditor editor = new ObservatoryGoalTargetQuerySourceEditor(model);
               model.setDocument(qsa);

               JFrame frame = new JFrame("CalibrationSetupParametersQueryEditor");
               // Closing the frame ends the JVM.
               frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
               frame.getContentPane().add(editor);
               frame.pack();
               frame.setVisible(true);
           }
       });
   }
}
