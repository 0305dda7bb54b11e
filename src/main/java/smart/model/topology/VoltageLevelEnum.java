/*
 * Nominal voltage levels, each with a value and a lower limit below which a measured value counts
 * as zero; levels are compared by that value.
 */
package smart.model.topology;

public enum VoltageLevelEnum {

	KV_6(6.0, 2.4), 
	KV_9(9.0, 3.6), 
	KV_12(12.0, 4.8),
	KV_13(13.0, 5.0), 
	KV_16(16.0, 6.4), 
	KV_18(18.0, 7.2), 
	KV_26(26.0, 10.4),
	KV_69(69.0, 27.0), 
	KV_115(115.0, 46.0), 
	KV_138(138.0, 55.0), 
	KV_230(230.0, 92.0), 
	KV_500(500.0, 200.0), 
	KV_UNKNOWN(0.0, 0.0);

    private double value;
    private double limit;

    VoltageLevelEnum(double value, double limit) {
        this.limit = limit;
        this.value = value;
    }

    /**
     * NaN gives false. Example: KV_69 has limit 27.0, so 20.0 is zero and 30.0 is not.
     * KV_UNKNOWN's 0.0 limit makes only negative values zero.
     */
    public boolean isZero(double value) {
        if (Double.isNaN(value)) {
            return false;
        }

        if (value < this.limit) {
            return true;
        }

        return false;
    }

    public double getValue() {
        return this.value;
    }

    /**
     * The comparison is strict, so equal levels give false; KV_UNKNOWN (0.0) is lower than every
     * other level.
     */
    public boolean isLowerThan(VoltageLevelEnum voltageLevelEnum) {
        if (this.value < voltageLevelEnum.getValue()) {
            return true;
        }

        return false;
    }
}
