/*
 * Holds a total-power raster's timing values, row count and solar flag. Instances come only from
 * the nested Builder, because the sole constructor is private. Setters then change fields in
 * place, and deepCopy rebuilds an independent copy through the same Builder.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.valuetypes.Time;

public class TPRasterData {
	private Time t_osmax = Time.createTime();
	private Time t_rect = Time.createTime();
	private boolean isSolarTPSB = false;
	private Time t_expectedTotalITOS= Time.createTime();
	private int n_rowcount=1;
	
	public void setT_osmax(Time t_osmax) {
		this.t_osmax = t_osmax;
	}

	public void setT_rect(Time t_rect) {
		this.t_rect = t_rect;
	}

	public void setSolarTPSB(boolean isSolarTPSB){
		this.isSolarTPSB=isSolarTPSB;
	}

	public boolean isSolarTPSB() {
		return this.isSolarTPSB;
	}
	
	public Time getT_osmax() {
		return t_osmax;
	}

	public Time getT_rect() {
		return t_rect;
	}

	public Time getT_expectedTotalITOS() {
		return t_expectedTotalITOS;
	}

	public void setT_expectedTotalITOS(Time t_expectedTotalITOS) {
		this.t_expectedTotalITOS = t_expectedTotalITOS;
	}
	
	public int getN_rows() {
		return this.n_rowcount;
	}
	
	public void setN_rows(int n_rowcount) {
	    this.n_rowcount=n_rowcount;
	}
	
	/**
	 * Each Time is copied with its own deepCopy, so the copy shares no Time object with this one;
	 * a null Time field makes this throw NullPointerException.
	 */
	public TPRasterData deepCopy() {
		TPRasterData.Builder builder = new TPRasterData.Builder();
		return builder.n_rowcount(this.getN_rows())
				.isSolarTPSB(this.isSolarTPSB())
				.t_osmax(this.getT_osmax().deepCopy())
				.t_rect(this.getT_rect().deepCopy())
				.t_expectedTotalITOS(this.getT_expectedTotalITOS().deepCopy()).build();
	}

	/**
	 * Fields that are never set keep Java defaults, so build() with nothing set gives null Times,
	 * false and a row count of 0.
	 */
	public static class Builder {
		private Time t_osmax;
		private Time t_rect;
		private boolean isSolarTPSB;
		public  Time t_expectedTotalITOS;
		private int n_rowcount;

		/**
		 * @param t_expectedTotalITOS
		 *            the t_expectedTotalITOS to set
		 */
		public Builder t_expectedTotalITOS(Time t_expectedTotalITOS) {
			this.t_expectedTotalITOS = t_expectedTotalITOS;
			return this;
		}

		/**
		 * @param isSolarTPSB
		 *            the isSolarTPSB to set
		 */
		public Builder isSolarTPSB(boolean isSolarTPSB) {
			this.isSolarTPSB = isSolarTPSB;
			return this;
		}

		public Builder t_osmax(Time t_osmax_) {
			t_osmax = t_osmax_;
			return this;
		}

		public Builder t_rect(Time t_rect_) {
			t_rect = t_rect_;
			return this;
		}

		public TPRasterData build() {
			return new TPRasterData(this);
		}
		
        /**
         * @param n_rowcount the n_rowcount to set
         */
        public Builder n_rowcount(int n_rowcount) {
            this.n_rowcount = n_rowcount;
            return this;
        }
	}

	/**
	 * The builder's values replace the field initialisers' values, including a row count of 0 when
	 * none was set. Time references are taken as they are, so a builder reused after build()
	 * shares its Time objects with earlier results.
	 */
	private TPRasterData(Builder builder) {
		t_osmax = builder.t_osmax;
		t_rect = builder.t_rect;
		this.isSolarTPSB = builder.isSolarTPSB;
		this.t_expectedTotalITOS = builder.t_expectedTotalITOS;
		this.n_rowcount = builder.n_rowcount;
	}
}
