/*
 * Presents the investigators of the primary project's proposal as rows of a Swing table, one
 * TableInvestigator wrapper per row, with columns for role, contact details, executive and
 * reviewer. Edits made in the table are written straight into the wrapped Investigator objects,
 * and each detail edit clears the investigator's verified flag. The reviewer column does not read
 * row state: it reads and writes the proposal's single reviewer through the controller singleton
 * on every call. Removing a row also clears that reviewer if the removed investigator held it.
 */
package alma.obsprep.ot.editors.investigator;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class InvestigatorsTableModel extends AbstractTableModel {

	/**
	 * Column positions must stay in step with the index constants below and with the literal cases
	 * in getValueAt and isCellEditable (0 is the role, 5 is the executive).
	 */
	String[] columnNames = { "Type", "Full name", "Email", "Affiliation", "ALMA ID", "Executive", "Reviewer"};
	private static final int USERID_COLUMN = 4;
	private static final int ORGANISATION_COLUMN = 3;
	private static final int EMAIL_COLUMN = 2;
	private static final int FULLNAME_COLUMN = 1;
	static final int REVIEWER_COLUMN = 6;
	
	/**
	 * Row order comes only from the mutators: setPi pushes to the head, addCois appends at the
	 * tail, and addCoPis inserts at the position found by getIndexOfLastCoPI.
	 */
	LinkedList<TableInvestigator> investigators = new LinkedList<TableInvestigator>();

	
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	public int getRowCount() {
		return investigators.size();
	}

	public TableInvestigator getUserAt(int row) {
		return investigators.get(row);
	}
	
	/**
	 * Empty text fields are shown as "Not set", the executive column maps the stored value through
	 * Executive.fromSoValue, the reviewer column yields a Boolean, and any other column gives
	 * null.
	 */
	public Object getValueAt(int row, int col) {

		TableInvestigator i = getUserAt(row);
		
		switch (col) {
		case 0:
			if (i.getUserType() == TableInvestigator.USER_TYPE.PI)
				return "PI";
			if (i.getUserType() == TableInvestigator.USER_TYPE.COPI)
				return "CoPI";
			return "CoI";
		case 1:
			return ( i.getFullName().equals("")) ? "Not set" : i.getFullName();
		case 2:
			return (i.getEMail().equals("")) ? "Not set" : i.getEMail();
		case 3:
			return (i.getOrganisation().equals("")) ? "Not set" : i.getOrganisation();
		case 4:
			return (i.getUserId().equals("")) ? "Not set" : i.getUserId();
		case 5:
			return InvestigatorsEditor.Executive.fromSoValue( i.getAssociatedExec() );
		case 6:
			return isUserReviewer(i);
		}
		return null;
	}
	
	/**
	 * Looks up the proposal's reviewer on every call; any exception is logged and counts as "not
	 * reviewer". An empty user id never matches, so investigators without an id are never shown as
	 * the reviewer.
	 */
	private boolean isUserReviewer(TableInvestigator i) {
		
		Investigator reviewer = null;
		
		try {
			reviewer = ObservingToolController.getMyInstance().getPrimaryProject().getObsProposal().getReviewer();
		} catch (Exception e) {
			Log.logger(this.getClass()).warning("Unable to determine reviewer " + e.getMessage());
			return false;
		}
		if (reviewer == null) return false;
		return ( !i.getUserId().isEmpty() && i.getUserId().equals(reviewer.getUserId()) );
	}
	
	/**
	 * Takes the class from row 0's value, so it needs at least one row; the Boolean in the
	 * reviewer column is what makes JTable render it as a checkbox.
	 */
	public Class<?> getColumnClass(int c) {
		return getValueAt(0, c).getClass();
	}

	/**
	 * Only the reviewer column is always editable; the executive column is editable only for rows
	 * whose allowed-exec value equals ALLOWEDEXEC_NA_EA, and all other columns are read-only here.
	 */
	public boolean isCellEditable(int row, int col) {
		
		if (5 == col) {
			TableInvestigator i = getUserAt(row);
			String arc = i.getAssociatedArc();
			if ( Investigator.ALLOWEDEXEC_NA_EA.equals(arc) ) {
				return true;
			}
		}
		
		if (REVIEWER_COLUMN == col) {
			return true;
		}
		return false;
	}
	
	/**
	 * Dispatches on the value's type, not on the column. A String aimed at a column outside the
	 * four text cases changes nothing but still fires an update. An Executive is stored whatever
	 * the column, and any other type throws IllegalArgumentException.
	 */
	public void setValueAt(Object aValue, int row, int column) {

		TableInvestigator inv = getUserAt(row);
		
		if (aValue instanceof String) {
			String v = (String) aValue;

			switch (column) {
			case FULLNAME_COLUMN:
				inv.setFullName(v);
				inv.setVerifiedUser(false);
				break;
			case EMAIL_COLUMN:
				inv.setEmail(v);
				inv.setVerifiedUser(false);
				break;
			case ORGANISATION_COLUMN:
				inv.setOrganisation(v);
				inv.setVerifiedUser(false);
				break;
			case USERID_COLUMN:
				inv.setUserId(v);
				inv.setVerifiedUser(false);
				break;
			}
			fireTableCellUpdated(row, column);
		}
		else if (aValue instanceof Boolean) {
			if (column == REVIEWER_COLUMN) {
				Boolean isReviewer = (Boolean) aValue;
				
				//make sure you can only set one reviewer per proposal
				ObsProposal prop;
				try {
					prop = ObservingToolController.getMyInstance().getPrimaryProject().getObsProposal();
					// Matches by user id against the proposal's own investigators, not the table
					// rows, and takes the first hit. If the row has an empty id or no match is
					// found, the previous reviewer stays in place.
					List<Investigator> investigators = getAllInvestigators();
					if (isReviewer.booleanValue()) {
						investigators.stream().filter(i -> !i.getUserId().isEmpty() && i.getUserId().equals(inv.getUserId()))
							.findFirst().ifPresent(i -> prop.setReviewer(i.deepCopy()));
					} else {
						// Unticking any row clears the reviewer, even when that row was not the
						// reviewer.
						prop.setReviewer(null);
					}
					
					// Refreshes the whole column because a new reviewer changes the checkbox in
					// other rows too.
					fireTableChanged(new TableModelEvent(this, 0, getRowCount() - 1, column));
				} catch (Exception e) {
					Log.logger(this.getClass()).warning("Unable to determine reviewer " + e.getMessage());
				}
			}			
		}
		else if (aValue instanceof InvestigatorsEditor.Executive) {
			InvestigatorsEditor.Executive v = (InvestigatorsEditor.Executive) aValue;
			inv.setAssociatedExec(v.getSoValue());			
			inv.setVerifiedUser(false);
			fireTableCellUpdated(row, column);
		} 
		else
			throw new IllegalArgumentException("Unhandled table value: " + aValue);
	}
	
	/**
	 * Builds a new list in the order PI, CoIs, CoPIs from the proposal; lookup failures surface as
	 * UnknownEntityException.
	 */
	private List<Investigator> getAllInvestigators() throws UnknownEntityException {
		ObsProposal prop = ObservingToolController.getMyInstance().getPrimaryProject().getObsProposal();
		
		List<Investigator> pi   = Arrays.asList(prop.getPrincipalInvestigator()) ;
		List<Investigator> cois = Arrays.asList(prop.getCoInvestigator());
		List<Investigator> copis = Arrays.asList(prop.getCoPrincipalInvestigator());
		List<Investigator> allInvestigators = new ArrayList<Investigator>();
		allInvestigators.addAll(pi);
		allInvestigators.addAll(cois);
		allInvestigators.addAll(copis);
		return allInvestigators;
	}
	
	/**
	 * Fires no event, so callers must follow it with a call that does, such as setPi or addCois.
	 */
	public void clearAll() {
		investigators.clear();
	}
	
	/**
	 * A null PI leaves the rows unchanged but still fires a data-changed event.
	 */
	public void setPi(Investigator pi) {
		if (pi != null) {
			removePi();
			investigators.push( new TableInvestigator(pi, TableInvestigator.USER_TYPE.PI) );
		}
		fireTableDataChanged();
	}
	
	/**
	 * Uses only the first entry; an empty list changes nothing and fires no event.
	 */
	public void setPi(List<Investigator> pis) {
		if ( pis.size() > 0 ) {
			setPi( pis.get(0) );
		}
	}
	
	public void addCois(List<Investigator> invs) {
		for (Investigator i : invs) {
			investigators.add( new TableInvestigator(i, TableInvestigator.USER_TYPE.COI) );
		}
		fireTableDataChanged();
	}
	
	/**
	 * Removes only COI rows. TableInvestigator does not override equals, so removal is by identity
	 * and the arguments must be the row objects themselves.
	 */
	public void removeCois(List<TableInvestigator> invs) {
		for (TableInvestigator i : invs) {
			if (i.getUserType() == TableInvestigator.USER_TYPE.COI) {
				investigators.remove( i );
				removeInvestigatorAsReviewer(i);
			}
		}
		fireTableDataChanged();
	}
	
	/**
	 * Scans from the tail down to index 2 for a CoPI and returns its index, or 1 if none is found.
	 * For example, rows [PI, CoPI a, CoPI b, CoI c] return 2, and addCoPis then gives [PI, a, new,
	 * b, c].
	 */
	private int getIndexOfLastCoPI() {
		int index = 1;
		for (int i = investigators.size() - 1; i > 1; i--) {
		   TableInvestigator copi = investigators.get(i);
		   if (TableInvestigator.USER_TYPE.COPI.equals(copi.getUserType())) {
			   index = i;
			   break;
		   }
		}
		return index;
	}
	
	public void addCoPis(List<Investigator> invs) {
		List<TableInvestigator> list = new ArrayList<TableInvestigator>();
		for (Investigator i : invs) {
			list.add( new TableInvestigator(i, TableInvestigator.USER_TYPE.COPI) );
		}
		int index = getIndexOfLastCoPI();
		// Inserting at index 1 requires at least one row already present, otherwise
		// LinkedList.addAll throws IndexOutOfBoundsException.
		investigators.addAll(index, list);

		fireTableDataChanged();
	}
	
	public void removeCoPis(List<TableInvestigator> invs) {
		for (TableInvestigator i : invs) {
			if (i.getUserType() == TableInvestigator.USER_TYPE.COPI) {
				investigators.remove( i );
				removeInvestigatorAsReviewer(i);
			}
		}
		fireTableDataChanged();
	}
	
	private void removeInvestigatorAsReviewer(TableInvestigator inv) {
		if (isUserReviewer(inv)) {
			ObservingToolController.getMyInstance().getPrimaryProject().getObsProposal().setReviewer(null);
		}
	}
	
	/**
	 * Returns right after the removal, so the for-each loop never continues over the modified list
	 * and cannot throw ConcurrentModificationException; only the first PI row is removed.
	 */
	private void removePi() {
		for (TableInvestigator i : investigators) {
			if (i.getUserType() == TableInvestigator.USER_TYPE.PI) {
				investigators.remove( i );
				removeInvestigatorAsReviewer(i);
				return;
			}
		}
	}
}
