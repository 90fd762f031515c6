package alma.obsprep.services.experts.calibrators;

import alma.obsprep.services.experts.CalibratorExpert;

import java.util.Comparator;

/**
 * Orders the declination column ("-29:14:30.12", "+02:03:08.60") by angle, not as text.
 */
public class DeclinationComparator implements Comparator<String> {

    @Override
    public int compare(String a, String b) {
        // By angle "-29:14:30.12" sorts before "+02:03:08.60", the reverse of their text order.
        return Double.compare(CalibratorExpert.parseDec(a), CalibratorExpert.parseDec(b));
    }
}
