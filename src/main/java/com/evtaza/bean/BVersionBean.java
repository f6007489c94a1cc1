/*
 * Holds a version-check reply. CallInfo gives debug, version, error_report and description
 * strings, plus an about_us block that nests an LX object of four strings. Only VersionCallinfo
 * has accessors; Aboutus and LX are reached through their public fields.
 */
package com.evtaza.bean;

public class BVersionBean {
	public VersionCallinfo CallInfo;
	public String ErrorCode;
	public String Success;
	public String ErrorMsg;

	public class VersionCallinfo{
		public String debug;
		public String version;
		public String error_report;
		public String description;
		
		/**
		 * No accessor exists for this field; read and write it directly. It starts null.
		 */
		public Aboutus about_us;
		
		public String getDebug() {
			return debug;
		}
		public String getDescription() {
			return description;
		}
		public String getError_report() {
			return error_report;
		}
		public String getVersion() {
			return version;
		}
		public void setDebug(String debug) {
			this.debug = debug;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public void setError_report(String error_report) {
			this.error_report = error_report;
		}
		public void setVersion(String version) {
			this.version = version;
		}
	}
	public class Aboutus {
		public LX 联系方式;
	}
	public class LX{
		public String QQ;
		public String 邮箱;
		public String 电话;
		public String email;
	}
}
