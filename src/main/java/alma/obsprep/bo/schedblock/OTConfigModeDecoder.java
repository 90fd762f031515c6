/*
 * Works out which correlator configuration modes exist and exposes their channel counts,
 * bandwidths and resolutions as label lists. A static initializer prepares the model support
 * classes, then configure() turns availableModeSet into sorted value sets, label objects and two
 * TFB subsets; setAvailableModes() narrows the set and re-runs configure(). Single modes are
 * looked up through a ConfigModeDecoderImpl, and the string-argument lookup caches results in a
 * JCS region. The many findMode overloads filter a reference set, defaulting to availableModeSet,
 * and each returns a new TreeSet. All state is static, so every caller of getInstance() sees the
 * same sets.
 */
package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.enumerations.CorrBits;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrFraction;
import alma.obsprep.bo.enumerations.CorrPolarization;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Frequency;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.jcs.JCS;
import org.apache.commons.jcs.access.CacheAccess;

public class OTConfigModeDecoder 
{
	/**
	 * Maps a Double built from the string-argument findMode's arguments to the mode the decoder
	 * returned, including INVALID_CORRCONFIGMODE results, so repeated failures also skip the
	 * decoder.
	 */
	private static CacheAccess<Double, CorrConfigMode> findModeCache = JCS.getInstance("findMode1Cache");

	/**
	 * The label objects and the three value sets are all replaced on each configure() call, so an
	 * index obtained before setAvailableModes() may not match afterwards.
	 */
	static ChannelLabels 			nominalChannelLabels;
	static BandwidthLabels 			nominalBandwidthLabels;
	static ResolutionLabels 		resolutionLabels;
	static SortedSet<Double> 		knownNominalBandwidthsSet;
	static SortedSet<Integer>		knownNominalChannelsSet;
	static SortedSet<Double> 		knownResolutionSet;
	/**
	 * Field initializers run before the static block below, so this set and the two TreeSets
	 * already exist when configure() first runs.
	 */
	static Set<CorrConfigMode> 		availableModeSet = CorrConfigMode.getAllModes();
	/**
	 * Holds only TFB, non-sensitivity-improve, full-fraction modes from availableModeSet;
	 * configure() clears and refills this same instance rather than replacing it.
	 */
	static SortedSet<CorrConfigMode> knownFullFractionModeSet = new TreeSet<CorrConfigMode>();
	static SortedSet<CorrConfigMode> knownNonSensitivityImproveSet = new TreeSet<CorrConfigMode>();
	
	private static ConfigModeDecoder decoder;
	private static final Frequency BW31MHZ;

	static 
	{		
		// The model support classes have to be initialised before the modes are configured.
		InitServices.initModelSupportClasses();

		// Must follow initModelSupportClasses(), as the comment above requires, and builds the
		// labels that the instance getters return.
		configure();
		
		decoder = new ConfigModeDecoderImpl();
		// Bandwidth that selects the special case in getSensitivityImprovedGroup()
		BW31MHZ = Frequency.createFrequencyMHZ(31.25);
	}
	
	/**
	 * volatile makes a fully constructed instance visible to threads that read it outside the lock
	 * in getInstance().
	 */
	private static volatile OTConfigModeDecoder instance;
	/**
	 * Returns the shared instance of this class, creating it on first use
	 */
	public static OTConfigModeDecoder getInstance() 
	{
		// The first check skips locking once the instance exists; the second, inside the lock,
		// stops two threads that both saw null from each creating one.
		if (instance == null) 
		{
			synchronized (OTConfigModeDecoder.class) 
			{
				if (instance == null) 
				{
					instance = new OTConfigModeDecoder();
				}
			}
		}
		return instance;
	}
	
	/**
	 * This rebuilds the channel, bandwidth and resolution value sets and their labels from
	 * availableModeSet. The two TFB mode sets are cleared and refilled here.
	 */
	private static void configure() 
	{
		knownNonSensitivityImproveSet.clear();
		knownFullFractionModeSet.clear();
		knownNominalBandwidthsSet = new TreeSet<Double>();
		knownNominalChannelsSet = new TreeSet<Integer>();
		knownResolutionSet = new TreeSet<Double>();
		
		// Walks every mode and keeps only those in availableModeSet, so with
		// setAvailableModes(null) every mode contributes.
		for (CorrConfigMode mode : CorrConfigMode.getAllModes())
		{
			if (availableModeSet.contains(mode))
			{
				knownNominalChannelsSet.add(mode.getNominalChannels());				
				// Bandwidths and resolutions are stored as MHz doubles, so modes sharing a value
				// collapse into one entry of the sorted set.
				knownNominalBandwidthsSet.add(mode.getNominalBandwidth().getContentInMHz());
				knownResolutionSet.add(mode.getResolution().getContentInMHz());
				// Only TFB modes that are not sensitivity-improve modes enter the first subset;
				// the full-fraction subset is drawn from those.
				if (mode.getFilter() == CorrFilter.TFB && mode.isSensitivityImproveMode() == false)
				{
					knownNonSensitivityImproveSet.add(mode);
					if (mode.getFraction() == CorrFraction.FULL){
						knownFullFractionModeSet.add(mode);
					}
				}
			}
		}
		
		// Labels are built from sorted sets, so label order follows ascending value.
		nominalChannelLabels = new ChannelLabels(knownNominalChannelsSet);
		nominalBandwidthLabels = new BandwidthLabels(knownNominalBandwidthsSet);
		resolutionLabels = new ResolutionLabels(knownResolutionSet);
	}
	
	public static void setAvailableModes(Set<Integer> modes)
	{
		// A null argument restores the full mode list rather than an empty one.
		if (modes == null)
		{
			availableModeSet = CorrConfigMode.getAllModes();
		}
		else
		{
			availableModeSet = new TreeSet<CorrConfigMode>();
			
			for (Integer number : modes)
			{
				CorrConfigMode temp = CorrConfigMode.getCorrConfigMode(number);
				// Numbers that resolve to INVALID_CORRCONFIGMODE are dropped silently, and
				// repeated numbers collapse in the TreeSet.
				if (temp != CorrConfigMode.INVALID_CORRCONFIGMODE) {
					availableModeSet.add(temp);
				}
			}
		}
		// Rebuilds the value sets and labels from the new set; the decoder cache is untouched, as
		// the decoder lookups are not given availableModeSet.
		configure();
	}

	public String[] getKnownNominalChannelLabels()
	{
		return nominalChannelLabels.getKnownLabels();
	}

	public String[] getKnownNominalBandwidthLabels()
	{
		return nominalBandwidthLabels.getKnownLabels();
	}

	public String[] getKnownResolutionLabels() 
	{
		return resolutionLabels.getKnownLabels();
	}

	public int getNominalBandwidthLabelIndex(Frequency nominalBandwidth)
	{
		// The bandwidth is converted to MHz to match the values the labels were built from in
		// configure().
		return nominalBandwidthLabels.getIndex(nominalBandwidth.getContentInMHz());
	}

	public int getNominalChannelLabelIndex(int nominalChannels)
	{
		return nominalChannelLabels.getIndex(nominalChannels);
	}

	public int getResolutionLabelIndex(Frequency resolution)
	{
		return resolutionLabels.getIndex(resolution.getContentInMHz());
	}

	public boolean[] nominalBandwidthLabelEffectivity(Set<CorrConfigMode> inputModesSet) 
	{
		// Collects the distinct MHz bandwidths of the input modes and lets the label object
		// compute one flag per known label from them.
		Set<Double> refSet = new HashSet<Double>();
		
		for (CorrConfigMode mode : inputModesSet)
		{
			refSet.add(mode.getNominalBandwidth().getContentInMHz());
		}
		return nominalBandwidthLabels.effectivity(refSet);
	}

	public boolean[] nominalChannelLabelEffectivity(Set<CorrConfigMode> inputModesSet) 
	{
		Set<Integer> refSet = new HashSet<Integer>();
		
		for (CorrConfigMode mode : inputModesSet)
		{
			refSet.add(mode.getNominalChannels());
		}
		return nominalChannelLabels.effectivity(refSet);
	}

	public boolean[] resolutionLabelEffectivity(Set<CorrConfigMode> inputModesSet) 
	{
		Set<Double> refSet = new HashSet<Double>();
		
		for (CorrConfigMode mode : inputModesSet)
		{
			refSet.add(mode.getResolution().getContentInMHz());
		}
		return resolutionLabels.effectivity(refSet);
	}
	
	public CorrConfigMode findMode(Frequency nominalBandwidth, int nominalChannels, CorrBits bits, boolean oversampling,
			CorrPolarization polarization, CorrFilter filter) 
	{
		CorrConfigMode retval;

		try 
		{
			// Bandwidth goes to the decoder as float GHz and the enums as their e-fields; the
			// decoder's mode number is mapped back to a CorrConfigMode.
			retval = CorrConfigMode.getCorrConfigMode(decoder.findMode((float)nominalBandwidth.getContentInGHz(),
					nominalChannels, bits.ebits, oversampling, polarization.epolarization, filter.emode));
		} 
		catch (ConfigModeDecoder.ConfigModeException e) 
		{
			// A combination the decoder rejects becomes INVALID_CORRCONFIGMODE instead of an
			// exception, so callers test isValid().
			retval = CorrConfigMode.INVALID_CORRCONFIGMODE;
		}
		
		return retval;
	}
	
	public CorrConfigMode findMode(Frequency nominalBandwidth, int nominalChannels, CorrBits bits, boolean oversampling,
			CorrPolarization polarization) 
	{
		// TFB is tried first, so a combination valid for both filters yields the TFB mode; TDM is
		// tried only if TFB fails.
		CorrConfigMode mode = findMode(nominalBandwidth, nominalChannels, bits, oversampling, polarization, CorrFilter.TFB);
		
		if (!mode.isValid())
		{
			mode = findMode(nominalBandwidth, nominalChannels, bits, oversampling, polarization, CorrFilter.TDM);
		}
		
		return mode;
	}
	
	public CorrConfigMode findMode(Frequency nominalBandwidth, int nominalChannels, String binString, boolean oversampling, String polarizationString) 
	{	
		// Simple hash of all arguments used as the cache key
		Double cacheKey = new Double(11.0*nominalBandwidth.getContentInGHz() + 31*nominalChannels + 13*binString.hashCode() +
				19*polarizationString.hashCode() + (oversampling ? 71 : 211));
		
		// A NaN key, as from a NaN bandwidth, is never looked up, so such calls always reach the
		// decoder.
		if (!cacheKey.isNaN())
		{
			CorrConfigMode cacheReturned = findModeCache.get(cacheKey);	
			
			if (cacheReturned != null) 
			{
				return cacheReturned;
			}
		}
		
		// Converts the strings to enums and uses the TFB-then-TDM overload.
		CorrConfigMode newReturn = findMode(nominalBandwidth, nominalChannels, CorrBits.getCorrBits(binString), oversampling, CorrPolarization.getCorrPolarization(polarizationString));
		findModeCache.put(cacheKey, newReturn);
		return newReturn;
	}
	
	public Set<CorrConfigMode> getFullFractionModeSet(CorrPolarization polarization) 
	{
		// Draws from the full-fraction TFB subset built in configure(), filtered by polarization.
		return findMode(polarization, knownFullFractionModeSet); 
	}
	
	public Set<CorrConfigMode> getFractionSet(int mode)
	{    
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();

        CorrConfigMode corrConfigMode = CorrConfigMode.getCorrConfigMode(mode);
        Frequency bandwidth = corrConfigMode.getNominalBandwidth();
        Frequency resolution = corrConfigMode.getResolution();
        
        // Candidates are the available modes with the given mode's polarization.
        Set<CorrConfigMode> compareSet = findMode(corrConfigMode.getPolarization());

        CorrConfigMode compareMode;
        for(Iterator<CorrConfigMode> it = compareSet.iterator(); it.hasNext(); ) {
            compareMode = it.next();
            if(compareMode.getFilter() == CorrFilter.TFB)   // TFB MODES ONLY
            {
                if(!compareMode.isSensitivityImproveMode()) // EXCLUDE SENSITIVITY IMPROVE
                {
                    // A candidate qualifies if either its bandwidth or its resolution matches, so
                    // the given mode itself is included when it is an available,
                    // non-sensitivity-improve TFB mode.
                    if (compareMode.getNominalBandwidth().isEqual(bandwidth) ||
                            compareMode.getResolution().isEqual(resolution))           // BUT INCLUDE EXACT RATES
                    {
                        workingSet.add(compareMode);
                    }
                }           
            }
        }

        return workingSet;
	}
	
	/**
	 * Returns the group of TFB modes that belongs to the given mode, including the mode itself.
	 * Returns an empty set if the given mode is itself a sensitivity improve mode.
	 * 
	 * NOTE: This group does NOT include TDM modes.
	 * 
	 * @param mode  the number of the mode
	 * @return the modes of the group
	 */
	public Set<CorrConfigMode> getSensitivityImprovedGroup(int mode)
	{
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
		
		CorrConfigMode modeByNumber = CorrConfigMode.getCorrConfigMode(mode);
		
		// A sensitivity-improve mode yields an empty set; otherwise the mode itself is the first
		// member.
		if (!modeByNumber.isSensitivityImproveMode()) 
		{
			workingSet.add(modeByNumber);		// ADD CURRENT MODE TO THE SET as well

			CorrPolarization pol = modeByNumber.getPolarization();
			int channels = modeByNumber.getNominalChannels();
			Frequency bandwidth = modeByNumber.getNominalBandwidth();
		
			CorrFilter filterIn = CorrFilter.TFB;
			// Case 1 searches only the available TFB modes; case 2 asks the decoder directly and
			// so is not limited by availableModeSet.
			Set<CorrConfigMode> unfiltered = findMode(filterIn);
			
			
			// For 31.25 MHz the filter chain keeps available TFB modes with the same polarization,
			// 4x4 bits, a quarter of the channels and the same bandwidth; 1024 channels gives 256,
			// and integer division turns 1023 into 255.
			if(bandwidth.isEqual(BW31MHZ)) {
				// CASE 1: 31.25 MHz bandwidth - all known 4x4 TFB modes with the same bandwidth,
				// polarization and a quarter of the channels
				workingSet.addAll(findMode(bandwidth, findMode(channels/4, findMode(CorrBits.B4x4, findMode(pol, unfiltered)))));
				// Returns early because this case only collects existing modes, none of which come
				// from the decoder.
				return workingSet;
			} else {
				// CASE 2: all other bandwidths
				workingSet.add(findMode(bandwidth, channels/2, CorrBits.B2x2, true, pol, filterIn));
				workingSet.add(findMode((Frequency) bandwidth.divide(2.0), channels/2, CorrBits.B2x2, true, pol, filterIn));
				workingSet.add(findMode(bandwidth, channels/4, CorrBits.B4x4, false, pol, filterIn));
				workingSet.add(findMode((Frequency) bandwidth.divide(2.0), channels/4, CorrBits.B4x4, false, pol, filterIn));
				workingSet.add(findMode((Frequency) bandwidth.divide(4.0), channels/4, CorrBits.B4x4, false, pol, filterIn));
			}
			
			// JUST IN CASE :)
			workingSet.remove(CorrConfigMode.INVALID_CORRCONFIGMODE);
		}
	
		return workingSet;
	}
	
	public Set<CorrConfigMode> getKnownModesSet()
	{
		// Returns the field itself, so changes made through it reach every overload that defaults
		// to it, while labels are rebuilt only by setAvailableModes().
		return availableModeSet;
	}
	
	public Set<CorrConfigMode> findMode(CorrPolarization polarization)
	{
		return findMode(polarization, getKnownModesSet());
	}
	
	public Set<CorrConfigMode> findMode(CorrPolarization polarization, Set<CorrConfigMode> refSet)
	{
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
		
		Iterator<CorrConfigMode> it = refSet.iterator();
		
		while (it.hasNext())
		{
			CorrConfigMode mode = it.next();
			
	        // Enums are compared by identity; each filter overload leaves refSet unchanged and
	        // returns a new TreeSet ordered by CorrConfigMode's own ordering.
	        if (polarization == mode.getPolarization())
	        {
	            workingSet.add(mode);
	        }
		}
		
		return workingSet;
	}
	
	public Set<CorrConfigMode> findMode(CorrFilter filter)
	{
		return findMode(filter, getKnownModesSet());
	}
	
	public Set<CorrConfigMode> findMode(CorrFilter filter, Set<CorrConfigMode> refSet)
	{
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
		
		Iterator<CorrConfigMode> it = refSet.iterator();
		
		while (it.hasNext())
		{
			CorrConfigMode mode = it.next();
			
	        if (filter == mode.getFilter())
	        {
	            workingSet.add(mode);
	        }
		}
		
		return workingSet;
	}

	public Set<CorrConfigMode> findMode(CorrBits bits, Set<CorrConfigMode> refSet)
	{
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
		
		Iterator<CorrConfigMode> it = refSet.iterator();
		
		while (it.hasNext())
		{
			CorrConfigMode mode = it.next();
			
	        if (bits == mode.getBits())
	        {
	            workingSet.add(mode);
	        }
		}
		
		return workingSet;
	}
	
	public Set<CorrConfigMode> findMode(CorrBits bits, boolean oversampling, CorrPolarization polarization)
	{
		return findMode(bits, oversampling, polarization, getKnownModesSet());
	}
	
	public Set<CorrConfigMode> findMode(CorrBits bits, boolean oversampling, CorrPolarization polarization, Set<CorrConfigMode> refSet)
	{	
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
		
		Iterator<CorrConfigMode> it = refSet.iterator();
		
		while (it.hasNext())
		{
			CorrConfigMode mode = it.next();
			
	        // All three criteria must match; dropping any of them widens the result.
	        if ((bits == mode.getBits()) &&
	        	(oversampling == mode.isOversampling()) &&
	        	(polarization == mode.getPolarization()))
	        {
	            workingSet.add(mode);
	        }
		}
		
		return workingSet;
	}
	
	public Set<CorrConfigMode> findMode(boolean oversampling, CorrPolarization polarization)
	{
		return findMode(oversampling, polarization, getKnownModesSet());
	}
	
	public Set<CorrConfigMode> findMode(boolean oversampling, CorrPolarization polarization, Set<CorrConfigMode> refSet)
	{	
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
		
		Iterator<CorrConfigMode> it = refSet.iterator();
		
		while (it.hasNext())
		{
			CorrConfigMode mode = it.next();
			
	        if ((oversampling == mode.isOversampling()) &&
	        	(polarization == mode.getPolarization()))
	        {
	            workingSet.add(mode);
	        }
		}
		
		return workingSet;
	}
	
	public Set<CorrConfigMode> findMode(Frequency nominalBandwidth)
	{	
		return findMode(nominalBandwidth, getKnownModesSet());
	}
	
	/**
	 * Returns the modes of the given set with the given nominal bandwidth
	 */
	public Set<CorrConfigMode> findMode(Frequency nominalBandwidth, Set<CorrConfigMode> refSet)
	{		
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();		
		Iterator<CorrConfigMode> it = refSet.iterator();
		
		while (it.hasNext())
		{
			CorrConfigMode mode = it.next();
			
	        // Uses isEqual without a tolerance, unlike the resolution comparisons below.
	        if (nominalBandwidth.isEqual(mode.getNominalBandwidth()))
	        {
	            workingSet.add(mode);
	        }
		}
		
		return workingSet;
	}
	
	public Set<CorrConfigMode> findModeInBandwidthRange(Frequency upperBound, Frequency lowerBound, Set<CorrConfigMode> refSet)
	{		
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
		
		// MAKE COPIES FIRST
		upperBound = upperBound.deepCopy();
		lowerBound = lowerBound.deepCopy();
		
		// Bounds may come in either order; with 2 GHz and 1 GHz they are swapped to lower 1 GHz
		// and upper 2 GHz, and modes at exactly 1 GHz or 2 GHz are kept.
		if (upperBound.isLessThan(lowerBound)) {
			Frequency temp = upperBound;
			upperBound = lowerBound;
			lowerBound = temp;
		}
		
		Iterator<CorrConfigMode> it = refSet.iterator();
		
		while (it.hasNext())
		{
			CorrConfigMode mode = it.next();
	        if (lowerBound.isLessThanOrEqualTo(mode.getNominalBandwidth()) && 
	        		upperBound.isGreaterThanOrEqualTo(mode.getNominalBandwidth()))
	        {
	            workingSet.add(mode);
	        }
		}
		
		return workingSet;
	}
	
	public Set<CorrConfigMode> findMode(Frequency nominalBandwidth, Frequency resolution, Set<CorrConfigMode> refSet)
	{	
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
		Iterator<CorrConfigMode> it = refSet.iterator();
		
		while (it.hasNext())
		{
			CorrConfigMode mode = it.next();
			
	        // Bandwidth must match exactly, while resolution is compared with a tolerance of
	        // 1.0/1e12 passed to isEqual.
	        if (nominalBandwidth.isEqual(mode.getNominalBandwidth()) &&
	        		resolution.isEqual(mode.getResolution(), 1.0/1e12))
	        {
	            workingSet.add(mode);
	        }
		}
		
		return workingSet;
	}
	
	public Set<CorrConfigMode> findMode(Frequency nominalBandwidth, Frequency resolution, Set<CorrConfigMode> refSet, Boolean useNominalBandwidth, Boolean useSmoothedResolution)
	{	
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
		Iterator<CorrConfigMode> it = refSet.iterator();
		
		while (it.hasNext())
		{
			CorrConfigMode mode = it.next();
			
	        // The flags choose nominal or effective bandwidth and plain or smoothed resolution;
	        // being Boolean objects, a null flag throws NullPointerException when unboxed.
	        if (nominalBandwidth.isEqual(useNominalBandwidth ? mode.getNominalBandwidth() : mode.getEffectiveBandwidth()) &&
	        		resolution.isEqual(useSmoothedResolution ? mode.getResolutionSmoothed() : mode.getResolution(), 1.0/1e12))
	        {
	            workingSet.add(mode);
	        }
		}
		
		return workingSet;
	}
	
	public Set<CorrConfigMode> findMode(int targetNominalChannels)
	{
		return findMode(targetNominalChannels, getKnownModesSet());
	}
	
	public Set<CorrConfigMode> findMode(int targetNominalChannels, Set<CorrConfigMode> refSet)
	{
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
		
		Iterator<CorrConfigMode> it = refSet.iterator();
		
		while (it.hasNext())
		{
			CorrConfigMode mode = it.next();
	        if (mode.getNominalChannels() == targetNominalChannels)
	        {
	            workingSet.add(mode);
	        }
		}
		
		return workingSet;
	}
		
	/**
	 * Finds all known modes with the target resolution.
	 */
	public Set<CorrConfigMode> findModeByResolution(Frequency targetResolution)
	{
		return findModeByResolution(targetResolution, getKnownModesSet());
	}

	/**
	 * Finds all modes of the given set with the target resolution. The tolerance
	 * of the comparison depends on the unit of the target resolution.
	 */
	public Set<CorrConfigMode> findModeByResolution(Frequency targetResolution, Set<CorrConfigMode> refSet)
	{		
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
    	Iterator<CorrConfigMode> it = refSet.iterator();
		while (it.hasNext())
		{
			CorrConfigMode corrConfigMode = it.next();
			
			// The tolerance depends only on the target's unit, 1e-9 for GHz and 1e-6 otherwise, so
			// it is the same for every mode in the set.
			double tolerance = targetResolution.getUnit().equals(Frequency.UNIT_GHZ) ? (1.0/1e9) : (1.0/1e6);
			
			if (targetResolution.isEqual(corrConfigMode.getResolution(), tolerance))
			{
	            workingSet.add(corrConfigMode);
			}
		}
		
        return workingSet;
	}
	
	public Set<CorrConfigMode> findMode(CorrFraction fraction, Set<CorrConfigMode> refSet)
	{
		// Sensitivity-improve modes are excluded unless the three-argument overload is called with
		// true.
		return findMode(fraction, false, refSet);
	}
	
	public Set<CorrConfigMode> findMode(CorrFraction fraction, boolean includeSensitivityImprove, Set<CorrConfigMode> refSet)
	{
		Set<CorrConfigMode> workingSet = new TreeSet<CorrConfigMode>();
		
		Iterator<CorrConfigMode> it = refSet.iterator();
		
		while (it.hasNext())
		{
			CorrConfigMode mode = it.next();
	        if (mode.getFraction() == fraction &&
	        		(includeSensitivityImprove || !mode.isSensitivityImproveMode()))
	        {
	            workingSet.add(mode);
	        }
		}
		
		return workingSet;
	}
}
