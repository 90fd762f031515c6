/*
 * Editor model for one spectral window: it holds a SpectralWindowI document, pushes its values to
 * editor fields by field ID through publish, and writes user input back through update. Two nested
 * frequency models handle the center and desired center frequency, and a channel-average-region
 * model handles its own fields. setDocument binds all three sub-models and must run before update
 * or publish can reach the window, since most update branches dereference getSpectralWindow()
 * without a null check. Edits that change correlation settings walk two parents up to the
 * correlator configuration to signal a data-rate change.
 */
package alma.obsprep.ot.models.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.hla.runtime.obsprep.util.UnitException;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.bo.annotations.ACASpectralWindowI;
import alma.obsprep.bo.annotations.BLSpectralWindowI;
import alma.obsprep.bo.annotations.SpectralWindowI;
import alma.obsprep.bo.schedblock.ACACorrelatorConfiguration;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.obsprep.bo.schedblock.SpectralWindowBand;
import alma.obsprep.bo.schedblock.SpectralWindowPair;
import alma.obsprep.bo.schedblock.UnknownScalingFactorException;
import alma.obsprep.bo.schedblock.data.ACASpectralWindowData;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.misc.ValueUnitPairParser;
import alma.obsprep.ot.editors.schedblock.SpectralWindowEditor;
import alma.obsprep.ot.models.valuetypes.ValueUnitPairModel;
import alma.obsprep.util.TextUtils;
import alma.valuetypes.Frequency;

/**
	 * Model class for the SpectralWindowEditor
   *
   * This document is a holder for a SpectralWindowI interface
   * Use the interface to set the values, do not touch the wrapped class in the document
	 */
public class SpectralWindowModel extends Model implements DataRateUpdaterInterface {
    
    /* the center frequency of the SPW */
    private ValueUnitPairModel centerFreqModel = null;
    
    /* user requested desired center frequency, might differ from effective center frequency */
    private ValueUnitPairModel desiredCenterFreqModel = null;
    
    /* channel average regions of the spectral window */
    private ChannelAverageRegionModel carModel = null;

    /* parser for frequencies */
  	private ValueUnitPairParser vupParser = new ValueUnitPairParser();

   /**
    * Builds the sub-models with no documents; setDocument later binds them to the window's
    * frequency objects.
    */
   public SpectralWindowModel(Object doc) {
     super(doc);
     centerFreqModel = new ValueUnitPairModel(null,SpectralWindowEditor.CENTERFREQ_VALUE_FID,SpectralWindowEditor.CENTERFREQ_UNIT_FID) {
       public Object update(Editor theEditor, FieldID theFieldID, Object data) {
           Object returnData;
           // A value-field edit returns the reformatted number so the field shows the normalized
           // decimals. A unit-field edit returns the unit result and republishes the value field,
           // so the number is shown with the digit count for the new unit.
           if (theFieldID.equals(getValueFID())) {
               super.update(theEditor,theFieldID,data);
               returnData = formatContent();
           }
           else {
               returnData = super.update(theEditor,theFieldID,data);
               publish(getValueFID(),formatContent());
           }
           // The outer publish refreshes every editor field of the window, not just this
           // value/unit pair.
           getMySpectralWindowModel().publish(); // calls from override otherwise don't propagate up.
           return returnData;
       }
       
       
       public void publish() {
        ValueUnitPair vup = (ValueUnitPair)getDocument();
        // A null document publishes nothing, which leaves the fields as they are.
        if (vup==null) { return;}
        Frequency freq = (Frequency)vup;
        publish(getValueFID(),formatContent());
        publish(getUnitFID(),freq.getUnit());
       }
       
       private String formatContent() {
           ValueUnitPair vup = (ValueUnitPair)getDocument();
           Frequency freq = (Frequency)vup;
           String unit = freq.getUnit();
           // The decimal count is 12 plus the rounded log10 of the conversion factor between the
           // current unit and MHz. A factor of 1000 gives 12+3 = 15 decimals, and a factor of
           // 0.001 gives 12-3 = 9. If the unit lookup throws UnitException, the count stays at 12.
           int digits = 12; // some large number (MHz)
           UnitMap unitMap = vup.unitMap();
           try {
               digits = digits + (int) Math.round(Math.log10(unitMap.getConversionFactor(unit,Frequency.UNIT_MHZ)));
           }
           catch (UnitException ue) {/*should not happen */}
           double v =freq.getContent();
           // The 4 is only a minimum width; the precision comes from digits. For example, digits 9
           // and 100.5 give "100.500000000".
           return  String.format("%4."+ digits +"f",v);
       }
     };
    
     // Same formatting and publishing as the center model. The difference is that its document may
     // be null when the window has no desired center frequency.
     desiredCenterFreqModel = new ValueUnitPairModel(null,SpectralWindowEditor.DESIREDCENTERFREQ_VALUE_FID,SpectralWindowEditor.DESIREDCENTERFREQ_UNIT_FID) {
        public Object update(Editor theEditor, FieldID theFieldID, Object data) {
            Object returnData;
            // A window without a desired center frequency gets one, a copy of its center, when a
            // value is typed; an empty field asks for none.
            if (getDocument() == null) {
              // A blank entry on a window with no desired frequency is echoed back. No document is
              // created and nothing is republished.
              if (data.toString().isBlank()) { return data;}
              // The new desired frequency is seeded from deepCopy of the current center frequency
              // and registered on the single window. The super.update below then edits that
              // registered object.
              setonlyDocument(getMySpectralWindowModel().getSpectralWindow().getCenterFrequency().deepCopy());
              getMySpectralWindowModel().getSpectralWindow().getSingleSpectralWindow().setDesiredCenterFrequency((Frequency)getDocument());
            }
            if (theFieldID.equals(getValueFID())) {
              super.update(theEditor,theFieldID,data);
              returnData = formatContent();
            }
            else {
              returnData = super.update(theEditor,theFieldID,data);
              publish(getValueFID(),formatContent());            
            }
            getMySpectralWindowModel().publish(); // calls from override otherwise don't propagate up.
            return returnData;
        }
    
    
        public void publish() {
          ValueUnitPair vup = (ValueUnitPair)getDocument();
          if (vup==null) { return;}
          Frequency freq = (Frequency)vup;
          publish(getValueFID(),formatContent());
          publish(getUnitFID(),freq.getUnit());
        }
    
        private String formatContent() {
            ValueUnitPair vup = (ValueUnitPair)getDocument();
            Frequency freq = (Frequency)vup;
            String unit = freq.getUnit();
            int digits = 12; // some large number (MHz)
            UnitMap unitMap = vup.unitMap();
            try {
                digits = digits + (int) Math.round(Math.log10(unitMap.getConversionFactor(unit,Frequency.UNIT_MHZ)));
            }
            catch (UnitException ue) {/*should not happen */}
            double v =freq.getContent();
            return  String.format("%4."+ digits +"f",v);
        }
     };



    // The car model reports back to updateDataRates through the DataRateUpdaterInterface it is
    // handed here.
    carModel = new ChannelAverageRegionModel(null); // don't give the document yet. first set the dataratecallback
    carModel.setDataRateUpdater(this);
   } // end constructor
   
   // gives access to the publish() method from within overriding methods.
   private SpectralWindowModel getMySpectralWindowModel() {
       return this;
   }
   
   /**
    * get the document as SpectralWindowI
    */
   public SpectralWindowI getSpectralWindow() { return (SpectralWindowI)getDocument(); }

    /**
     * Get the spectral window as a BL
     * @return null if this is not a BL window
     */
    private BLSpectralWindowI getBLSpectralWindow() {
        // Returns null when the document is not a BL window, and also when the document is null,
        // since casting null succeeds. Callers check for null before writing.
        BLSpectralWindowI blI;
        try {
           blI = (BLSpectralWindowI)getDocument();
        }
        catch (ClassCastException cce) {
            blI = null;
        }
        return blI;
    }

    /**
     * Get the spectral window as an ACA
     * @return null if this is not an ACA window
     */
    private ACASpectralWindowI getACASpectralWindow() {
        // Same cast-or-null rule as getBLSpectralWindow, for ACA windows.
        ACASpectralWindowI aca;
        try {
            aca = (ACASpectralWindowI)getDocument();
        }
        catch (ClassCastException cce) {
            aca = null;
        }
        return aca;
    }

   public ValueUnitPairModel getCenterFreqModel() { return centerFreqModel; }
   
   public ValueUnitPairModel getDesiredCenterFreqModel() { return desiredCenterFreqModel; }
   
   public ChannelAverageRegionModel getChannelAverageRegionModel() { return carModel; }
   
   /**
    * With a null document, only the document label is published (as null). Otherwise every field
    * is published, including both BL and ACA specific ones where the type allows.
    */
   public void publish() {
     publish(SpectralWindowEditor.DOCUMENTLABEL_FID,getDocument());
     SpectralWindowI spw = (SpectralWindowI)getDocument();
    
     if (spw != null) {
         getCenterFreqModel().publish();
         if (getDesiredCenterFreqModel() != null) {
           getDesiredCenterFreqModel().publish();
         }
         publish(SpectralWindowEditor.NAME_FID, spw.getSpectralWindowName());
         publish(SpectralWindowEditor.OMEGA_IF2_FID, spw.getOmegaIF2());
         publish(SpectralWindowEditor.LSB_FREQREST_FID, spw.getRestFrequencyLSB());  
         publish(SpectralWindowEditor.USB_FREQREST_FID, spw.getRestFrequencyUSB());
         publish(SpectralWindowEditor.LSB_FREQSKY_FID, spw.getSkyFrequencyLSB());
         publish(SpectralWindowEditor.USB_FREQSKY_FID, spw.getSkyFrequencyUSB());
         publish(SpectralWindowEditor.USE_LSB_FID,spw.getSideBandUse().usesLSB());
         publish(SpectralWindowEditor.USE_USB_FID, spw.getSideBandUse().usesUSB());
         publish(SpectralWindowEditor.NOM_BANDWIDTH_FID, spw.getNominalBandwidth());
         publish(SpectralWindowEditor.NOM_CHANNELS_FID, spw.getNominalNumberOfChannels());
         publish(SpectralWindowEditor.EFF_BANDWIDTH_FID, spw.getEffectiveBandwidth());
         publish(SpectralWindowEditor.EFF_CHANNELS_FID, spw.getEffectiveNumberOfChannels());
         // The ACA bandwidth field carries a plain MHz number, matching the update branch that
         // parses a double and applies it with setContentInMHz.
         publish(SpectralWindowEditor.ACA_EFF_BW_FID, spw.getEffectiveBandwidth().getContentInMHz());
         publish(SpectralWindowEditor.ACA_EFF_CHANNELS_FID, spw.getEffectiveNumberOfChannels());
         publish(SpectralWindowEditor.RESOLUTION_FID, spw.getResolution());
         // If the effective resolution cannot be computed, the field falls back to the nominal
         // resolution and the exception message goes to the error field. On success, publishing
         // null clears an earlier message.
         try {
             Frequency residRes = spw.getEffectiveResolution();
             publish(SpectralWindowEditor.EFF_RESOLUTION_FID, residRes);
             publish(SpectralWindowEditor.EFF_RESOLUTION_ERR, null);
         }
         catch (UnknownScalingFactorException usfe) {
             publish(SpectralWindowEditor.EFF_RESOLUTION_FID, spw.getResolution());
             publish(SpectralWindowEditor.EFF_RESOLUTION_ERR, usfe.getMessage());
         }
         publish(SpectralWindowEditor.POLNPRODUCTS_FID, spw.getPolnProducts());
         // A pair publishes its LSB and USB factors to both the plain and the BL field IDs, so
         // whichever set the editor shows is filled.
         if (spw.isPair()) {
             SpectralWindowPair pair = (SpectralWindowPair) spw;
             publish(SpectralWindowEditor.AVGFACTOR_LSB_FID, pair.getSpectralAveragingFactorLSB());
             publish(SpectralWindowEditor.AVGFACTOR_USB_FID, pair.getSpectralAveragingFactorUSB());
             publish(SpectralWindowEditor.AVGFACTOR_BL_LSB_FID, pair.getSpectralAveragingFactorLSB());
             publish(SpectralWindowEditor.AVGFACTOR_BL_USB_FID, pair.getSpectralAveragingFactorUSB());
         }
         else {
             /* not a pair: a single averaging factor without LSB/USB split */
             publish(SpectralWindowEditor.AVGFACTOR_FID, spw.getSpectralAveragingFactor());
             publish(SpectralWindowEditor.AVGFACTOR_BL_FID, spw.getSpectralAveragingFactor());
         }
         publish(SpectralWindowEditor.WINDOWFUNCTION_FID, spw.getWindowFunction());
         // The window type is chosen by casting: BL fields first, then ACA fields, and neither set
         // if both casts fail.
         try {
           BLSpectralWindowI blSpw = (BLSpectralWindowI)spw;
           publish(SpectralWindowEditor.CONFIGMODE_FID, blSpw.getCorrConfigMode().getMode());
           publish(SpectralWindowEditor.FILTERMODE_FID, blSpw.getFilterMode());
           publish(SpectralWindowEditor.CORRELATIONBITS_FID, blSpw.getCorrelationBits());
           publish(SpectralWindowEditor.OVERSAMPLING_FID, blSpw.getCorrelationNyquistOversampling());
           publish(SpectralWindowEditor.QUANTCORRECTION_FID, blSpw.getQuantizationCorrection());
         }
         catch (ClassCastException cce) {
             // not a BL SPW, try ACA
             try {
                 ACASpectralWindowI acaSpw = (ACASpectralWindowI)spw;
                 publish(SpectralWindowEditor.SYNTHPROF_FID, acaSpw.getSynthProf());
                 publish(SpectralWindowEditor.FRQCHPROFREPROD_FID, acaSpw.getFrqChProfReproduction());
             }
             catch (ClassCastException cce2) {
             
                 // neither a BL SPW nor an ACA SPW
             }
         }
         // The channel average regions are published last, after the window's own fields.
         carModel.publish();
    }
   }
   
   
   /**
   * this is the method that will receive user input data from
   * the ui.
   */
  public Object update(Editor theEditor, FieldID fieldID, Object data) {
    Object alteredData = null;
    if (fieldID.equals(SpectralWindowEditor.AVGFACTOR_FID) || fieldID.equals(SpectralWindowEditor.AVGFACTOR_BL_FID)
        || fieldID.equals(SpectralWindowEditor.AVGFACTOR_LSB_FID) || fieldID.equals(SpectralWindowEditor.AVGFACTOR_BL_LSB_FID)
        || fieldID.equals(SpectralWindowEditor.AVGFACTOR_USB_FID) || fieldID.equals(SpectralWindowEditor.AVGFACTOR_BL_USB_FID)  ) {
        // Non-integer text leaves -1, which is still written into the window and returned. For
        // example, "abc" sets the averaging factor to -1.
        Integer integer = -1;
        try {
             String intString = ((String) data);
             integer = Integer.parseInt(intString);
        }
        catch (NumberFormatException nfe) {
        }
        if ( ( fieldID.equals(SpectralWindowEditor.AVGFACTOR_FID) ||fieldID.equals(SpectralWindowEditor.AVGFACTOR_BL_FID) )  ) {
            getSpectralWindow().setSpectralAveragingFactor(integer);
        }
        else {
            // The LSB/USB field IDs assume the document is a SpectralWindowPair; the cast throws
            // ClassCastException otherwise.
            SpectralWindowPair spectralWindow = (SpectralWindowPair) getSpectralWindow();
            if ( fieldID.equals(SpectralWindowEditor.AVGFACTOR_LSB_FID) || fieldID.equals(SpectralWindowEditor.AVGFACTOR_BL_LSB_FID)) {
                spectralWindow.setSpectralAveragingFactorLSB(integer);
            }
            else {
                spectralWindow.setSpectralAveragingFactorUSB(integer);
            }
        }
        alteredData = integer;
    }
    else if (fieldID.equals(SpectralWindowEditor.NAME_FID)) {
        // Name and config mode are echoed to the editor but not written into the window here.
        alteredData = data; // for now just let spw name through
    }
    else if (fieldID.equals(SpectralWindowEditor.CONFIGMODE_FID)) {
        alteredData = data; // for now just let configmode through
    }
    else if (fieldID.equals(SpectralWindowEditor.CF_ADJUST_BUTTON_FID)) {
        // The window recomputes its center frequency. The center model is then rebound to whatever
        // object getCenterFrequency returns, and everything is republished. Returning null means
        // there is no field value to show.
        SpectralWindowI spw = getSpectralWindow();
        spw.adjustCenterFrequency();
        getCenterFreqModel().setonlyDocument(spw.getCenterFrequency());
        publish();
        return null;
    }
    else if (fieldID.equals(SpectralWindowEditor.NOM_BANDWIDTH_FID)) {
        // Parsing failures, including NumberFormatException, which is an IllegalArgumentException,
        // and a null parse result, return an empty Frequency and leave the window's band
        // unchanged. A valid bandwidth keeps the current nominal channel count.
        String freqStr = TextUtils.stripHtmlTags((String) data);
        Frequency freq;
        try {
            freq = (Frequency) vupParser.parse(freqStr, Frequency.class);
            if (freq == null) throw new IllegalArgumentException(freqStr);
            SpectralWindowI spectralWindow = getSpectralWindow();
            spectralWindow.setBandParameters(freq, spectralWindow.getNominalNumberOfChannels(),
                SpectralWindowBand.ChannelType.NOMINAL);
        }
        catch (IllegalArgumentException iae) {
            freq = Frequency.createFrequency();
        }
        alteredData = freq;
        // The band change can alter the config mode and derived values, so those fields and both
        // center frequency displays are republished, even when the input was rejected.
        updateConfigModeValue();
        updateCenterFrequencyDisplay();
    }
    else if (fieldID.equals(SpectralWindowEditor.NOM_CHANNELS_FID)) {
        Integer chans;
        try {
           
            String intString = TextUtils.stripHtmlTags((String) data);
            chans = Integer.parseInt(intString);
            SpectralWindowI spectralWindow = getSpectralWindow();
            spectralWindow.setBandParameters(spectralWindow.getNominalBandwidth(), chans,
                SpectralWindowBand.ChannelType.NOMINAL);
        }
        catch (NumberFormatException nfe) {
            // Unparsable channel text returns -1 and leaves the band unchanged. A valid count
            // keeps the current nominal bandwidth.
            chans = -1;
        }
        alteredData = chans;
        updateConfigModeValue();
        updateCenterFrequencyDisplay();
    }
    else if (fieldID.equals(SpectralWindowEditor.ACA_EFF_BW_FID)) {
        Double freq;
        try {
            // The text is read as MHz. The Frequency returned by getEffectiveBandwidth is set to
            // it and passed back with the EFFECTIVE type; for example, "62.5" becomes 62.5 MHz.
            // Bad text returns 0.0 and changes nothing.
            freq = Double.parseDouble((String) data);
            SpectralWindowI spectralWindow = getSpectralWindow();
            int chans = spectralWindow.getEffectiveNumberOfChannels();
            Frequency effBandWidth = spectralWindow.getEffectiveBandwidth();
            effBandWidth.setContentInMHz(freq);
            spectralWindow.setBandParameters(effBandWidth, chans,
                SpectralWindowBand.ChannelType.EFFECTIVE);
        }
        catch (NumberFormatException nfe) {
            freq = 0.0;
        }
        alteredData = freq;
        updateConfigModeValue();
        updateCenterFrequencyDisplay();
    }
    else if (fieldID.equals(SpectralWindowEditor.ACA_EFF_CHANNELS_FID)) {
        Integer chans;
        try {
            chans = Integer.parseInt((String) data);
            SpectralWindowI spectralWindow = getSpectralWindow();
            spectralWindow.setBandParameters(spectralWindow.getEffectiveBandwidth(), chans,
                SpectralWindowBand.ChannelType.EFFECTIVE);
        }
        catch (NumberFormatException nfe) {
            chans = -1;
        }
        alteredData = chans;
        updateConfigModeValue();
        updateCenterFrequencyDisplay();
    }
    else if (fieldID.equals(SpectralWindowEditor.POLNPRODUCTS_FID)) {
        SpectralWindowI spectralWindow = getSpectralWindow();
        String newProducts = (String) data;
        // Without a window, the products are only echoed, though the config mode update below
        // still reads the window.
        if (spectralWindow != null) {
            spectralWindow.setPolnProducts(newProducts);
        }
        alteredData = newProducts;
        updateConfigModeValue();
    }
    else if (fieldID.equals(SpectralWindowEditor.USE_LSB_FID)) {
        boolean bool = (Boolean) data;
        SpectralWindowI spectralWindow = getSpectralWindow();
        // changeSideBandUse returns false when the new sideband combination is refused. Returning
        // !bool then puts the checkbox back; for example, a refused unchecking of LSB (false)
        // returns true.
        if (spectralWindow.changeSideBandUse(spectralWindow.getSideBandUse()
                .enableLSB(bool))) {
            alteredData = bool;
        }
        else {
            alteredData = !bool;
        } 
    }
    else if (fieldID.equals(SpectralWindowEditor.USE_USB_FID)) {
        boolean bool = (Boolean) data;
        SpectralWindowI spectralWindow = getSpectralWindow();
        if (spectralWindow.changeSideBandUse(spectralWindow.getSideBandUse()
                .enableUSB(bool))) {
            alteredData = bool;
        }
        else {
            alteredData = !bool;
        }
    }
        else if (fieldID.equals(SpectralWindowEditor.WINDOWFUNCTION_FID)) {
            String funct = (String) data;
            SpectralWindowI spw = getSpectralWindow();
            // The window function does not affect the config mode or data rates, so nothing else
            // is republished.
            spw.setWindowFunction(funct);
            alteredData = funct;
        }
        else if (fieldID.equals(SpectralWindowEditor.CORRELATIONBITS_FID)) {
            // On a non-BL window, the bits are echoed but not stored. The config mode is
            // recomputed anyway, and the correlator is told that data rates may have changed.
            BLSpectralWindowI spw = getBLSpectralWindow();
            String bits = (String) data;
            if(spw != null)
                spw.setCorrelationBits(bits);
            alteredData = bits;
            updateConfigModeValue();
            updateDataRates();
        }
        else if (fieldID.equals(SpectralWindowEditor.OVERSAMPLING_FID)) {
            BLSpectralWindowI spw = getBLSpectralWindow();
            Boolean oversample = (Boolean) data;
            if (spw != null) {
                spw.setCorrelationNyquistOversampling(oversample);
            }
            alteredData = oversample;
            updateConfigModeValue();
            updateDataRates();
        }
        else if (fieldID.equals(SpectralWindowEditor.QUANTCORRECTION_FID)) {
            // Quantization correction triggers neither a config mode recompute nor a data-rate
            // update.
            BLSpectralWindowI spw = getBLSpectralWindow();
            Boolean quantCorrection = (Boolean) data;
            if (spw != null) {
                spw.setQuantizationCorrection(quantCorrection);
            }
            alteredData = quantCorrection;
        }
        else if (fieldID.equals(SpectralWindowEditor.SYNTHPROF_FID)) {
            ACASpectralWindowI spw = getACASpectralWindow();
            String synthProf = (String) data;
            if (spw != null ) {
                boolean frqChProfReproduction;
                // NOSYNTH turns profile reproduction off. ACACORR and ACA_CDP turn it on. Any
                // other value throws before the window is touched.
                if (ACASpectralWindowData.SYNTHPROF_NOSYNTH.equals(synthProf)) {
                    frqChProfReproduction = false;
                }
                else if (ACASpectralWindowData.SYNTHPROF_ACACORR.equals(synthProf)) {
                    frqChProfReproduction = true;
                }
                else if (ACASpectralWindowData.SYNTHPROF_ACA_CDP.equals(synthProf)) {
                    frqChProfReproduction = true;
                }
                else {
                    throw new IllegalArgumentException("Unexpected value for SYNTHPROF_FID: " + synthProf);
                }
                spw.setSynthProf(synthProf);
                spw.setFrqChProfReproduction(frqChProfReproduction);
                CorrConfigMode configMode = spw.getCorrConfigMode();
                // ACA_CDP and NOSYNTH take the config mode's nominal bandwidth and channels.
                // ACACORR takes the effective values computed with reproduction on.
                if (frqChProfReproduction) {
                    if (ACASpectralWindowData.SYNTHPROF_ACA_CDP.equals(synthProf)) {
                        spw.setBandParameters(configMode.getNominalBandwidth(), configMode.getNominalChannels(),
                                SpectralWindowBand.ChannelType.NOMINAL);
                    }
                    else {
                        spw.setBandParameters(configMode.getEffectiveBandwidth(frqChProfReproduction), configMode.getEffectiveChannels(frqChProfReproduction),
                                SpectralWindowBand.ChannelType.EFFECTIVE);
                    }
                }
                else {
                    spw.setBandParameters(configMode.getNominalBandwidth(), configMode.getNominalChannels(),
                            SpectralWindowBand.ChannelType.NOMINAL);
                }
                // With ACA_CDP, the nominal values are shown in the effective fields, matching the
                // nominal band set just above.
                if (ACASpectralWindowData.SYNTHPROF_ACA_CDP.equals(synthProf)) {
                    publish(SpectralWindowEditor.EFF_BANDWIDTH_FID, spw.getNominalBandwidth());
                    publish(SpectralWindowEditor.EFF_CHANNELS_FID, spw.getNominalNumberOfChannels());
                    publish(SpectralWindowEditor.ACA_EFF_BW_FID, spw.getNominalBandwidth().getContentInMHz());
                    publish(SpectralWindowEditor.ACA_EFF_CHANNELS_FID, spw.getNominalNumberOfChannels());
                }
                else {
                    publish(SpectralWindowEditor.EFF_BANDWIDTH_FID, spw.getEffectiveBandwidth());
                    publish(SpectralWindowEditor.EFF_CHANNELS_FID, spw.getEffectiveNumberOfChannels());
                    publish(SpectralWindowEditor.ACA_EFF_BW_FID, spw.getEffectiveBandwidth().getContentInMHz());
                    publish(SpectralWindowEditor.ACA_EFF_CHANNELS_FID, spw.getEffectiveNumberOfChannels());
                }

            }
            alteredData = synthProf;
        }
    return alteredData;
  }

    /**
     * Only BLCorrelatorConfiguration and ACACorrelatorConfiguration parents are notified; any
     * other grandparent is ignored.
     */
    public void updateDataRates() {
        Object re = getDocument();

        // only business objects have a parent chain leading to a correlator configuration
        if(!BusinessObject.class.isAssignableFrom(re.getClass())) {
            return;
        }
        BusinessObject bo = (BusinessObject) re;

        BusinessObject corrConfig;
        try {
            // The correlator configuration is expected to be the window's grandparent. A missing
            // parent raises NullPointerException, which is taken to mean the window is detached.
            corrConfig = bo.getParent().getParent();
        }
        catch(NullPointerException npe) {
            // window is not attached to a correlator configuration
            return;
        }
        assert corrConfig != null;

        if(corrConfig instanceof BLCorrelatorConfiguration || corrConfig instanceof ACACorrelatorConfiguration) {
            AbstractCorrelatorConfiguration corrConfigI = (AbstractCorrelatorConfiguration) corrConfig;
            corrConfigI.dataRateChanged();
        }
    }

    /**
     * Recomputes the correlator mode from the window's current settings and publishes every field
     * that depends on it. It uses the same resolution fallback as publish.
     */
    private void updateConfigModeValue() {
        SpectralWindowI spw = getSpectralWindow();
        spw.updateCorrConfigMode(); // sets the correct document, but does not update value on view
        publish(SpectralWindowEditor.CONFIGMODE_FID,spw.getCorrConfigMode().getMode());
        publish(SpectralWindowEditor.NOM_BANDWIDTH_FID, spw.getNominalBandwidth());
        publish(SpectralWindowEditor.NOM_CHANNELS_FID, spw.getNominalNumberOfChannels());
        publish(SpectralWindowEditor.EFF_BANDWIDTH_FID, spw.getEffectiveBandwidth());
        publish(SpectralWindowEditor.EFF_CHANNELS_FID, spw.getEffectiveNumberOfChannels());
        publish(SpectralWindowEditor.ACA_EFF_BW_FID, spw.getEffectiveBandwidth().getContentInMHz());
        publish(SpectralWindowEditor.ACA_EFF_CHANNELS_FID, spw.getEffectiveNumberOfChannels());
        publish(SpectralWindowEditor.RESOLUTION_FID, spw.getResolution());
        try {
            Frequency residRes = spw.getEffectiveResolution();
            publish(SpectralWindowEditor.EFF_RESOLUTION_FID, residRes);
            publish(SpectralWindowEditor.EFF_RESOLUTION_ERR, null);
        }
        catch (UnknownScalingFactorException usfe) {
            publish(SpectralWindowEditor.EFF_RESOLUTION_FID, spw.getResolution());
            publish(SpectralWindowEditor.EFF_RESOLUTION_ERR, usfe.getMessage());
        }
        publish(SpectralWindowEditor.FILTERMODE_FID, spw.getFilterMode());
    }
    
    /**
     * The null check is redundant after the constructor but harmless; the desired model skips
     * publishing when it has no document.
     */
    private void updateCenterFrequencyDisplay() {
        getCenterFreqModel().publish();
        if (getDesiredCenterFreqModel() != null) {
          getDesiredCenterFreqModel().publish();
        }
        
    }
    
    
      /**
      * sets the Spectralwindow that this model will edit
      * and hands it to the frequency and channel average region models.
      */
    public void setDocument(Object doc) {
        // The document is assigned first because getSpectralWindow reads it. The band is made
        // consistent before the frequency models are bound, so they point at the updated objects.
        document = doc;
        SpectralWindowI spw = getSpectralWindow();
        
        spw.updateSpectralWindowBand(); // enforce that the spw is consistent
        // The desired model is bound only when the window really has a desired frequency.
        // Otherwise it gets null, so a later typed value creates one through its update override.
        if (spw.getSingleSpectralWindow().gettrueDesiredCenterFrequency() != null) {
          getDesiredCenterFreqModel().setonlyDocument(spw.getDesiredCenterFrequency());
        }
        else {
          getDesiredCenterFreqModel().setonlyDocument(null);
        }
        getCenterFreqModel().setonlyDocument(spw.getCenterFrequency());
        
        // The window's fields are published before the channel average regions get their document.
        publish();
        carModel.setDocument(spw);  // the data rate updater was already set in the constructor
    }


}
