package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.Frequency;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

/**
 * Cell editor for value/unit pairs (e.g. [ 123.32 km ]), parsed into the
 * value type given by cl.
 */
public abstract class ValueUnitPairCellEditor extends ValueCellEditor {
    /**
     * Parses the value/unit text into the value type
     */
    protected ValueUnitPairParser parser = new ValueUnitPairParser();
    /**
     * Value type for parser.parse; each subclass sets it in its constructor, and
     * getCellEditorValue and verify depend on it.
     */
    protected Class cl;

    public Object getCellEditorValue() {
        String fullString = textField.getText();
        // Returns whatever the parser yields; verify treats a null result as invalid.
        return parser.parse(fullString, cl);
    }

    /**
     * Verifies that the given String is valid. Valid means that the value
     * returned by
     * getCellEditorValue() will be valid. For this editor this is true if the
     * value is parsable into the value type of this editor.
     * 
     * @param cellContent
     *            the String to verify
     * @return true if the string is verified
     */
    public boolean verify(String cellContent) {
        Object valGeneral = parser.parse(cellContent, cl);
        return (valGeneral != null);
    }

    public void setValue(Object value) {
        super.setValue(value);
        // The value must be an AbstractDoubleWithUnit, otherwise this throws ClassCastException;
        // its basic string is the text verify and parse read back.
        final AbstractDoubleWithUnit fullEntry = (AbstractDoubleWithUnit) value;

        textField.setText(fullEntry.toBasicString());
    }

    
    protected void setAllTextSelector(final JTextField widget) {
        
        /**
         * On focus gained, if field replace is on, select the text up to the first space (the value part).
         */
        {

        	widget.addFocusListener(new FocusListener() {

				@Override
				public void focusLost(FocusEvent arg0) {
				}

				@Override
				public void focusGained(FocusEvent arg0) {
		            // A missing controller or GUI, or field replace being off, leaves the caret
		            // where focus put it.
		            ObservingToolController inst = ObservingToolController.getMyInstance() ;
		            if (inst==null) {
		            	return;
		            }
		            ObservingToolGui g = inst.getGui();
		            if (g==null) {
		            	return;
		            }
		            
		            if ( g.isFieldReplace() == false) {
		            	return;
		            }
		            
		            // Caret at 0, then moveCaretPosition selects just the number: for "123.32 km"
		            // it selects "123.32". Without a space nothing is selected.
		            widget.setCaretPosition(0);
		            String asString = widget.getText();
		            int pos = asString.indexOf(' ');
		            if (pos != -1) {
		            	widget.moveCaretPosition(pos);
		            }

				}

        	});

        }
    }
    
    
    /**
     * Editor for Frequency
     * 
     */
    public static class FrequencyEditor extends ValueUnitPairCellEditor implements KeyListener {
        public FrequencyEditor() {
            this(true);
        }
        
    	@Override
    	public void finalizeUserEdits() {
    		// Commits only text that verify accepts, including the receiver band check when
    		// enabled; otherwise the edit is discarded.
    		if (this.verify(textField.getText())) {
            	this.stopCellEditing();
            } else {
            	this.cancelCellEditing();
            }
    	}
        
        public FrequencyEditor(boolean validateReceiver) {
            super();
            cl = Frequency.class;
            this.textField.addKeyListener(this);
            // The listeners read validateReceiver only when events arrive, after the constructor
            // has set it.
            this.validateReceiver = validateReceiver;
            
            /**
        	 * Validate the frequency when the field gains focus.
        	 */
            {
                FocusListener l = new FocusListener() {

					@Override
					public void focusLost(FocusEvent arg0) {
					}

					@Override
					public void focusGained(FocusEvent arg0) {
						validateUserDefinedFrequency();
					}

            	};
                
                this.textField.addFocusListener(l);
                
            }

        }

        
        private void validateUserDefinedFrequency() {
        	// Red marks text that would be rejected on commit; black marks text that would be
        	// accepted.
        	if (!this.verify(this.textField.getText())) {
        		/*
        		 * Unable to parse text correctly, set foreground colour
        		 */
            	textField.setForeground(Color.RED);
            } else {
            	textField.setForeground(Color.BLACK);
            }

        }
        
        private boolean validateReceiver;

        public boolean verify(String cellContent) {
            boolean res = super.verify(cellContent);
            if (res && validateReceiver) {
                Frequency val = (Frequency) parser
                        .parse(cellContent, Frequency.class);
                try {
                    // Only the exception matters: a frequency that getReceiverBand rejects fails
                    // verification.
                    ReceiverBand.getReceiverBand(val);
                } catch (IllegalArgumentException ex) {
                    res = false;
                }
            }
            return res;
        }

        @Override
        public void keyPressed(KeyEvent arg0) {
        	
        }

        /**
         * Revalidates the frequency as the user types
         */
        @Override
        public void keyReleased(KeyEvent arg0) {
            validateUserDefinedFrequency();
        }

        @Override
        public void keyTyped(KeyEvent arg0) {
        }

    }

    public static class AngleEditor extends ValueUnitPairCellEditor {
        public AngleEditor() {
            cl = Angle.class;
        }
    }

    public static class UserAngleEditor extends ValueUnitPairCellEditor {
        public UserAngleEditor() {
            cl = UserAngle.class;
        }
    }

    /**
     * Editor for angular velocity
     * 
     */
    public static class AngularVelocityEditor extends ValueUnitPairCellEditor {
        public AngularVelocityEditor() {
            cl = AngularVelocity.class;
        }
    }

    /**
     * Editor for sensitivity
     * 
     */
    public static class SensitivityEditor extends ValueUnitPairCellEditor {
        public SensitivityEditor() {
            cl = Sensitivity.class;
        }
    }

    /**
     * Editor for time in general
     * 
     */
    public static class TimeEditor extends ValueUnitPairCellEditor {
        public TimeEditor() {
            cl = Time.class;
        }
    }

    /**
     * Editor for a time which must be a multiple of
     * 48ms
     * 
     */
    public static class TEMultipleEditor extends ValueUnitPairCellEditor {
        public TEMultipleEditor() {
            cl = Time.class;
        }

        @Override
        public boolean verify(String cellContent) {
            boolean result = super.verify(cellContent);
            if (result) {
                Object valGeneral = parser.parse(cellContent, Time.class);
                // Accepted only if the time in ms is a multiple of 48 up to floating-point rounding,
                // e.g. 96 ms gives a ratio of 2.0 and passes, while 100 ms gives 2.083 and fails.
                double valMS = ((Time) valGeneral)
                        .getContentInUnits(Time.UNIT_MS);
                double dRatio = valMS / 48.0;
                double diff = Math.abs(dRatio - Math.rint(dRatio));
                if (diff < 1e-9)
                    return true;
            }
            return false;
        }
    }
}
