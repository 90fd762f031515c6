/*
 * A Swing panel that shows source-catalog measurements in a sortable table and lets the user pick
 * calibrators or targets from them. The constructor stores the selection mode, binds the model and
 * builds the widgets. After that, modelChanged pushes query results, RA/Dec and the catalog choice
 * from the model into the table model and combo box. Submit is disabled in widgetUpdated when a
 * query starts, and modelChanged re-enables it when table results arrive. Picked measurements
 * build up in a set that getSelectedCalibrators copies out, and the caller attaches the OK and
 * Cancel handling.
 */
package alma.obsprep.ot.editors.obsproject;

import alma.common.sourcecatalog.Measurement;
import alma.common.sourcecatalog.utilities.TextUtils;
import alma.obsprep.bo.obsproject.QuerySourceAdapter;
import alma.obsprep.bo.schedblock.QuerySource;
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
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class ObservatoryGoalTargetSelectorEditor extends EditorWithGridBagLayout {

  /**
   * Measurements chosen so far. It is a HashSet, so adding a measurement that is already held
   * leaves a single entry, and the iteration order does not follow the table order.
   */
  private final Set<Measurement> selected = new HashSet<>();

  /**
   * Backs the table. Row numbers read from the table are view indices, so the handlers convert
   * them to model indices before calling tableModel.get.
   */
  private final MeasurementTableModel tableModel = new MeasurementTableModel();

  private JButton addAllButton;
  private JButton addSelectedButton;
  private JButton submitButton;
  private JPanel buttonPanel;
  private JPanel resultsPanel;
  private JButton cancelButton;
  private JButton okButton;
  private JLabel helpLabel;
  private JLabel infoLabel;
  private JScrollPane scrollPane;
  private JLabel spacer1;
  private JLabel spacer2;
  private JLabel spacer3;
  private JLabel catalogueLabel;
  private JComboBox catalogue;
  private JTable table;
  private JButton selectButton;
  /**
   * Chooses the help text, the table selection mode and the button row in addComponents. The
   * constructor assigns it before build(), so the constructor's value is the one the layout sees.
   */
  private boolean multipleSelect = false;

  @Override
  public void addComponents(String label) {

    resultsPanel = new JPanel();
    helpLabel = new JLabel();
    infoLabel = new JLabel();
    scrollPane = new ScrollWhenFocusedPane();
    table = new JTable();
    table.getTableHeader().setReorderingAllowed(false);
    buttonPanel = new JPanel();
    spacer1 = new JLabel();
    spacer2 = new JLabel();
    addSelectedButton = new JButton();
    addAllButton = new JButton();
    spacer3 = new JLabel();
    cancelButton = new JButton();
    okButton = new JButton();
    catalogueLabel = new JLabel();
    catalogue = new JComboBox();
    // The Submit button is tied to filterFID, the same field ID that widgetUpdated checks when it
    // disables the button.
    submitButton = makeButton(QuerySourceEditor.filterFID, "Submit Query",
        "Find source catalog measurements matching your selection criteria");
    selectButton = new JButton();

    // Every component name uses the ObservatoryGoalTargetsEditor prefix, the same class name that
    // build() passes to super.build.
    resultsPanel.setName("ObservatoryGoalTargetsEditor.resultsPanel"); // NOI18N
    helpLabel.setName("ObservatoryGoalTargetsEditor.helpLabel"); // NOI18N
    infoLabel.setName("ObservatoryGoalTargetsEditor.infoLabel"); // NOI18N
    scrollPane.setName("ObservatoryGoalTargetsEditor.scrollPane"); // NOI18N
    table.setName("ObservatoryGoalTargetsEditor.table"); // NOI18N
    buttonPanel.setName("ObservatoryGoalTargetsEditor.buttonPanel"); // NOI18N
    spacer1.setName("ObservatoryGoalTargetsEditor.spacer1"); // NOI18N
    spacer2.setName("ObservatoryGoalTargetsEditor.spacer2"); // NOI18N
    addSelectedButton.setName("ObservatoryGoalTargetsEditor.addSelectedButton"); // NOI18N
    addAllButton.setName("ObservatoryGoalTargetsEditor.addAllButton"); // NOI18N
    spacer3.setName("ObservatoryGoalTargetsEditor.spacer3"); // NOI18N
    cancelButton.setName("ObservatoryGoalTargetsEditor.cancelButton"); // NOI18N
    okButton.setName("ObservatoryGoalTargetsEditor.okButton"); // NOI18N
    catalogueLabel.setName("ObservatoryGoalTargetsEditor.catalogueLabel"); // NOI18N
    catalogue.setName("ObservatoryGoalTargetsEditor.catalogue"); // NOI18N

    selectButton.setName("ObservatoryGoalTargetsEditor.selectButton"); // NOI18N
    
    setLayout(new GridBagLayout());

    
    resultsPanel.setLayout(new GridBagLayout());

    // Clears only the bold bit and keeps any other style bits. For example, BOLD|ITALIC becomes
    // ITALIC and PLAIN stays PLAIN.
    helpLabel.setFont(helpLabel.getFont().deriveFont(helpLabel.getFont().getStyle() & ~Font.BOLD));
    if (multipleSelect)
      helpLabel.setText("<html>" +
      		"<ul>" +
      		"<li>Click <i>Submit Query</i> to find source catalog measurements matching your criteria.</li>" +
      		"<li>Choose targets from the table using the <i>Add Selected</i> and <i>Add All</i> buttons.</li>" +
      		"</ul>" +
      		"</html>");
    else
      helpLabel.setText("<html>" +
          "<ul>" +
          "<li>Click <i>Submit Query</i> to find source catalog measurements matching your criteria.</li>" +
          "<li>Choose a measurement from the table and click <i>Select Calibrator</i> to import the target.</li>" +
          "</ul>" +
          "</html>");
    // The results panel stacks four rows: help at gridy 0, info at 1, table at 2 and buttons at 3.
    // Only the table row has a weighty, so it takes all the extra height.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.insets = new Insets(0, 12, 0, 12);
    resultsPanel.add(helpLabel, gridBagConstraints);

    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(0, 12, 0, 12);
    resultsPanel.add(infoLabel, gridBagConstraints1);

    // The model must be set before the renderers, because getColumn looks up columns built from
    // that model. Columns 3 to 6 get separation, frequency, flux-density and date renderers, so
    // the model needs at least seven columns, or getColumn fails.
    table.setModel(tableModel);
    // Single selection matches selectButton, which reads only getSelectedRow. Multiple-interval
    // selection serves Add Selected, which reads every selected row.
    if (multipleSelect)
      table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    else
      table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    table.getColumnModel().getColumn(3).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.SEPARATION));
    table.getColumnModel().getColumn(4).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.FREQUENCY));
    table.getColumnModel().getColumn(5).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.FLUX_DENSITY));
    table.getColumnModel().getColumn(6).setCellRenderer(TableCellRendererFactory.getTableCellRenderer(TableCellRendererFactory.Units.DATE));
    scrollPane.setViewportView(table);

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 2;
    gridBagConstraints2.fill = GridBagConstraints.BOTH;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.weighty = 1.0;
    gridBagConstraints2.insets = new Insets(5, 12, 0, 12);
    resultsPanel.add(scrollPane, gridBagConstraints2);

    addSelectedButton.setText("Add Selected");

    addAllButton.setText("Add All");

    cancelButton.setText("Cancel");

    okButton.setText("OK");

    catalogueLabel.setText("to");

    selectButton.setText("Select Calibrator");
    
    GroupLayout buttonPanelLayout = new GroupLayout(buttonPanel);
    buttonPanel.setLayout(buttonPanelLayout);
    
    // Multi-select mode shows Add Selected, Add All, Cancel and OK. Single-select mode shows
    // Select Calibrator and OK, and never places Cancel in the panel. In both modes spacer2 and
    // spacer3 can grow to Short.MAX_VALUE, so they soak up the spare width around the query
    // controls.
    if (multipleSelect) {
      buttonPanelLayout.setHorizontalGroup(
          buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(buttonPanelLayout.createSequentialGroup()
              .addComponent(spacer1)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(spacer2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(submitButton)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(catalogueLabel)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(catalogue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(addSelectedButton)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(addAllButton)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(spacer3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addComponent(cancelButton)
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(okButton)));
      // Gives spacer1 the same width as the OK button, so the leading blank matches the trailing
      // button.
      buttonPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {okButton, spacer1});
      // Every component sits in one baseline-aligned parallel group, so the whole button row forms
      // a single line.
      buttonPanelLayout.setVerticalGroup(
          buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(spacer1)
              .addComponent(spacer2)
              .addComponent(addSelectedButton)
              .addComponent(addAllButton)
              .addComponent(spacer3)
              .addComponent(cancelButton)
              .addComponent(okButton)
              .addComponent(catalogueLabel)
              .addComponent(catalogue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(submitButton)));
    }
    else {
      buttonPanelLayout.setHorizontalGroup(
          buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(buttonPanelLayout.createSequentialGroup()
              .addComponent(spacer1)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(spacer2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(submitButton)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(catalogueLabel)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(catalogue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
              .addComponent(selectButton)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(spacer3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(okButton)));
      buttonPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {okButton, spacer1});
      buttonPanelLayout.setVerticalGroup(
          buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(buttonPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(spacer1)
              .addComponent(spacer2)
              .addComponent(selectButton)
              .addComponent(spacer3)
              .addComponent(okButton)
              .addComponent(catalogueLabel)
              .addComponent(catalogue, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(submitButton)));
    }
    
    
    // The button row spans the panel width and has 12-pixel insets all round.
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 3;
    gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints3.weightx = 1.0;
    gridBagConstraints3.insets = new Insets(12, 12, 12, 12);
    resultsPanel.add(buttonPanel, gridBagConstraints3);

    // resultsPanel fills the whole editor in both directions.
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.fill = GridBagConstraints.BOTH;
    gridBagConstraints4.weightx = 1.0;
    gridBagConstraints4.weighty = 1.0;
    add(resultsPanel, gridBagConstraints4);

  }

  /**
   * Order matters here. multipleSelect is set before build() because the layout code reads it, and
   * model.publish() runs last so that values published from the model reach widgets that already
   * exist.
   */
  public ObservatoryGoalTargetSelectorEditor(Model model, boolean multipleSelect) {
    super();
    this.multipleSelect = multipleSelect;
    setModel(model);
    build();
    model.publish();
  }
  
  /**
   * Routes model updates by field ID. A table update replaces the rows only when the value is a
   * List, but it re-enables Submit in either case. RA and Dec values are cast to String, so any
   * other type throws ClassCastException. The catalog location only updates the combo box and
   * returns early. All other fields go to the superclass.
   */
  @Override
  public void modelChanged(Model model, FieldID fieldID, Object value) {

    if (fieldID.equals(CalibratorExpertEditor.tableFID)) {

      if (value instanceof List) {
        List list = (List) value;
        tableModel.setCalibrators(list);
      }

      // The null check lets a table update that arrives before the widgets exist pass without
      // error.
      if (submitButton != null) submitButton.setEnabled(true);
 
    } else if (fieldID.equals(QuerySourceEditor.raFID)) {

      String str = (String) value;
      tableModel.setQueryRA(str);

    } else if (fieldID.equals(QuerySourceEditor.decFID)) {

      String str = (String) value;
      tableModel.setQueryDec(str);

    } else if (fieldID.equals(QuerySourceEditor.catlocFID)) {

      String str = (String) value;
      set2(catalogue, value);
      // Returning here keeps the superclass from handling the catalog field as well.
      return; // don't propagate to superclass

    }

    super.modelChanged(model, fieldID, value);

  }

  /**
   * Once Submit is disabled, it is re-enabled only when modelChanged receives a table update. If
   * no results ever arrive, the button stays disabled.
   */
  @Override
  public Object widgetUpdated(FieldID fieldID, Object value) {
    // disable the submit button while a query is running
    if (QuerySourceEditor.filterFID.equals(fieldID)) {
      submitButton.setEnabled(false);
    }
    return super.widgetUpdated(fieldID, value);
  }

  @Override
  protected void build() {
    // super.build runs first, and the code below then uses catalogue, the table and the buttons.
    super.build(ObservatoryGoalTargetsEditor.class.getSimpleName());
    catalogue.setModel(new DefaultComboBoxModel(CalibratorExpert.SourceCatalog.getNames()));
    // Binds the combo box to catlocFID, so a choice the user makes goes back to the model, and the
    // model's value comes back through modelChanged.
    initEvents(catalogue, QuerySourceEditor.catlocFID);
    makeTableSortable();
    addAllButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        addAllButtonActionPerformed(e);
      }
    });
    addSelectedButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        addSelectedButtonActionPerformed(e);
      }
    });
    selectButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent e) {
        selectButtonActionPerformed(e);
      }
    });
  }

  /**
   * OK and Cancel have no handlers of their own, and the enclosing code supplies them through
   * these two methods. In single-select mode Cancel is not in the panel, so the user cannot click
   * it.
   */
  void addOkButtonActionListener(ActionListener actionListener) {
    okButton.addActionListener(actionListener);
  }

  void addCancelButtonActionListener(ActionListener actionListener) {
    cancelButton.addActionListener(actionListener);
  }

  /**
   * Returns a new list each time, so changing it does not affect the selection. The list is empty
   * when nothing has been chosen, and its order follows the set rather than the table.
   */
  public List<Measurement> getSelectedCalibrators() {
    List<Measurement> list = new ArrayList<Measurement>();
    list.addAll(selected);
    return list;
  }

  public JButton getSubmitQueryButton() {
    return submitButton;
  }

  /**
   * Column 2 uses DeclinationComparator, and every other column uses the sorter's default
   * comparison. Because sorting reorders the view rows, every handler below converts row numbers
   * with convertRowIndexToModel.
   */
  private void makeTableSortable() {
    TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(tableModel);
    // column 2 holds the declination
    sorter.setComparator(2, new DeclinationComparator());
    table.setRowSorter(sorter);
  }

  /**
   * Reports the size of the whole set, not the number of rows just added. For example, adding 2
   * rows and then Add All on 5 rows that include those 2 gives "Adding 5 results". When the set is
   * empty the label text is left as it is.
   */
  private void displayNumSelectedSummary() {
    int numCalibrators = selected.size();
    // getSize returns a new Dimension, so changing dim does not resize the scroll pane. Only the
    // preferred size set below does.
    Dimension dim = scrollPane.getSize();
    if (numCalibrators > 1) {
      infoLabel.setIcon(Icons.info);
      infoLabel.setText("Adding " + numCalibrators + " results to your target list");
    } else if (numCalibrators == 1) {
      infoLabel.setIcon(Icons.info);
      infoLabel.setText("Adding " + numCalibrators + " result to your target list");
    }
    // Reduces the table's preferred height by the info label's height. For example, a 400-pixel
    // scroll pane with a 16-pixel label asks for 384 pixels.
    dim.setSize(dim.width, dim.height - infoLabel.getHeight());
    scrollPane.setPreferredSize(dim);
  }

  /**
   * getSelectedRow returns -1 when no row is selected, and in that case the current selection
   * stays unchanged. Clearing the set first means single mode holds at most one measurement. A
   * measurement named A and B is reported as "A;B will be selected as a calibrator".
   */
  private void selectButtonActionPerformed(ActionEvent evt) {
    int rows[] = new int[1];
    rows[0] = table.getSelectedRow();
    if (rows[0] == -1) return;
    int index = table.convertRowIndexToModel(rows[0]);
    Measurement measurement = tableModel.get(index);
    selected.clear();
    selected.add(measurement);
    infoLabel.setIcon(Icons.info);
    List<String> names = measurement.getNames();
    String name =  TextUtils.join(names, ";");
    infoLabel.setText(name + " will be selected as a calibrator");
    Dimension dim = scrollPane.getSize();
    dim.setSize(dim.width, dim.height - infoLabel.getHeight());
    scrollPane.setPreferredSize(dim);
  }

  /**
   * Each selected view row is converted to its model row before lookup. With no rows selected the
   * loop does nothing, and the summary still reflects the existing set.
   */
  private void addSelectedButtonActionPerformed(java.awt.event.ActionEvent evt) {
    int rows[] = table.getSelectedRows();
    for (int r : rows) {
      int index = table.convertRowIndexToModel(r);
      Measurement measurement = tableModel.get(index);
      selected.add(measurement);
    }
    displayNumSelectedSummary();
  }

  /**
   * Takes every row from the model, whatever the current sort order, and merges them into the set.
   * Repeated clicks add nothing new.
   */
  private void addAllButtonActionPerformed(java.awt.event.ActionEvent evt) {
    List<Measurement> list = tableModel.getCalibrators();
    selected.addAll(list);
    displayNumSelectedSummary();
  }
  
  /**
   * Standalone harness: it sets up the model support classes and unit maps, builds a query-source
   * model wired to a controller, and then shows a multi-select editor on the Swing event thread.
   */
  public static void main(String args[]) {
    InitServices.initModelSupportClasses();
    UnitMapConfigurator.configureUnitMaps();
    QuerySource querySource = QuerySource.createQuerySource();
    final QuerySourceAdapter qsa = new QuerySourceAdapter(querySource);
    final CalibratorExpertModel model = new CalibratorExpertModel(qsa);
    model.subscribe(new CalibratorExpertController());
    java.awt.EventQueue.invokeLater(new Runnable() {
      public void run() {
        try {
          // If the cross-platform look and feel fails to load, the error is logged and the frame
          // is still built with the current look and feel.
          javax.swing.UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (ClassNotFoundException ex) {
          java.util.logging.Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
          java.util.logging.Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
          java.util.logging.Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
          java.util.logging.Logger.getLogger(ObservatoryGoalTargetsEditor.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }

        ObservatoryGoalTargetSelectorEditor editor = new ObservatoryGoalTargetSelectorEditor(model, true);
        JFrame frame = new JFrame("ObservatoryGoalTargetSelectorPanel"); // NOI18N
        // Closing the frame ends the whole program, which suits this standalone use only.
        frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        frame.getContentPane().add(editor);
        frame.pack();
        frame.setVisible(true);
      }
    });
  }
}
