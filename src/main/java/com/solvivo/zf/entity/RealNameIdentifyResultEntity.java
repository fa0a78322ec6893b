/*
 * Carries the names and identity numbers from a real-name check, plus vertifytime, as public
 * strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class RealNameIdentifyResultEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;//苹果/单独调用无
	public String realname;
	public String idnumber;//苹果/单独调用无
	public String realidnumber;
	public String vertifytime;

	@Override
	public String toString() {
		// Prints all five fields, each in single quotes, so a null field shows as 'null'.
		return "RealNameIdentifyResultEntity{" +
				"name='" + name + '\'' +
				", realname='" + realname + '\'' +
				", idnumber='" + idnumber + '\'' +
				", realidnumber='" + realidnumber + '\'' +
				", vertifytime='" + vertifytime + '\'' +
				'}';
	}
}
