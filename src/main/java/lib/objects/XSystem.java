/*
 * Holds the system settings exchanged as JSON. Network carries one network interface's addressing,
 * and Info carries the host name, NTP choice, time zone, and the clock's date and time as strings.
 * Password and Upgrade are further slots. Jackson fills Network and Info from JSON and skips the
 * keys listed in their annotations. Builder gathers the four parts, either fresh or taken from an
 * existing XSystem, and build hands them to the constructor, which copies the references into the
 * public fields.
 */
package lib.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.LocalDate;

import javafx.scene.control.DatePicker;

/**
 * The {@code XSystem} is the Json object format that is used to parse/create
 * the standard system data object.
 *
 */
public class XSystem {

	/**
	 * Incoming JSON keys in this list are skipped while Jackson reads a network entry, so only the
	 * annotated fields below receive values.
	 */
	@JsonIgnoreProperties({"qLanguage_name", "orig_name", "default_gateway",
		"mtu", "vlan_enable", "vlan_id", "vlan_pri", "mac", "link",
		"ipv6_type", "ipv6_global_addr", "ipv6_local_addr", 
		"ipv6_default_gateway", "ipv6_gateway", "is_link", "max_speed", 
		"tbt_id", "orig_name"})
	public static class Network {
		@JsonProperty
		private int id;
		@JsonProperty
		private String name;
		@JsonProperty
		private String type;
		@JsonProperty
		private String address;
		@JsonProperty
		private String gateway;
		@JsonProperty
		private String mask;
		@JsonProperty
		private String netType;

		public void setId(final int id) {
			this.id = id;
		}
		public int getId() {
			return this.id;
		}
		
		public void setName(final String name){
			this.name = name;
		}

		public String getName(){
			return name;
		}

		public void setType(final String type){
			this.type = type;
		}

		public String getType(){
			return type;
		}

		public void setAddress(final String addr){
			this.address = addr;
		}

		public String getAddress(){
			return address;
		}

		public void setGateway(final String gateway){
			this.gateway = gateway;
		}

		public String getGateway(){
			return gateway;
		}

		public void setMask(final String mask){
			this.mask = mask;
		}

		public String getMask(){
			return mask;
		}

		public void setNetType(final String netType){
			this.netType = netType;
		}

		public String getNetType(){
			return netType;
		}
		
		/**
		 * Display network information to string
		 * 
		 */
		@Override
		public String toString() {
			return "XSystem.Network{" + "name=" + getName() +
					", type=" + getType() +
					", netType=" + getNetType() +
					", ip=" + getAddress() +
					", gateway=" + getGateway() +
					", mask=" + getMask() + '}';
		}
	}

	/**
	 * dst_day and unix_time are skipped on read. Several of the other keys map to fields under the
	 * JSON names given in their annotations, such as ampm, min and sec.
	 */
	@JsonIgnoreProperties({"dst_day", "unix_time"})
	public static class Info {
		private String name;
		// sync has no JSON name of its own; setNtpChecked derives it from ntpChecked.
		private boolean sync;
		@JsonProperty("ntp_server")
		private String ntpServer;
		@JsonProperty("ntp_checked")
		private String ntpChecked;
		@JsonProperty("time_zone")
		private String timeZone;
		@JsonProperty("ampm")
		private String timePeriod;
		@JsonProperty("min")
		private String minute;
		@JsonProperty("sec")
		private String second;
		@JsonProperty
		private String hour;
		@JsonProperty
		private String year;
		@JsonProperty
		private String month;
		@JsonProperty
		private String day;

		public void setName(final String name){
			this.name = name;
		}

		public String getName(){
			return name;
		}

		// Sets both NTP fields and derives sync. Only the exact, case-sensitive string on makes
		// sync true, so On or off give false. ntpChecked must not be null, because equals is
		// called on it.
		public void setNtpChecked(final String ntpChecked, final String ntpServer){
			this.ntpChecked = ntpChecked;
			if( ntpChecked.equals("on") ) {
				this.sync = true;
			} else {
				this.sync = false;
			}
			this.ntpServer = ntpServer;
		}
		
		// JSON "ntp_checked" is read through here, so sync follows it there too; the server is kept.
		@JsonProperty("ntp_checked")
		private void setNtpChecked(final String ntpChecked){
			setNtpChecked(ntpChecked, this.ntpServer);
		}

		public boolean isSync(){ return this.sync; }
		
		public String getNtpChecked(){
			return ntpChecked;

		}

		public String getNtpServer(){
			return ntpServer;
		}

		public void setTimeZone(final String timeZone){
			this.timeZone = timeZone;
		}

		public String getTimeZone(){
			return timeZone;
		}
		
		public void setTimePeriod(final String timePeriod){
			this.timePeriod = timePeriod;
		}

		public String getTimePeriod(){
			return timePeriod;
		}

		public void setTime(final String hour, final String minute, final String second) {
			this.hour = hour;
			this.minute = minute;
			this.second = second;
		}

		public String getHour() { return this.hour; }
		public String getMinute() { return this.minute; }
		public String getSecond() { return this.second; }

		public void setDate(final String year, final String month, final String day) {
			this.year = year;
			this.month = month;
			this.day = day;
		}
		
		// Parses the three stored strings and wraps the result in a new DatePicker.
		// Integer.valueOf throws NumberFormatException when a part is null or not numeric.
		// LocalDate.of throws DateTimeException for an impossible date, such as month 13 or day 31
		// in a 30-day month.
		public DatePicker getDate() {
			final int year = Integer.valueOf(this.year);
			final int month = Integer.valueOf(this.month);
			final int day = Integer.valueOf(this.day);
			return new DatePicker(LocalDate.of(year, month, day));
		}

		// These parse the stored strings on every call, so they throw NumberFormatException when a
		// part is unset or not numeric.
		public int getYear(){ return Integer.valueOf(this.year); }
		public int getMonth(){ return Integer.valueOf(this.month); }
		public int getDay(){ return Integer.valueOf(this.day); }
				
		/**
		 * Display system information to string
		 * 
		 */
		@Override
		public String toString() {
			// The ntpChecked label shows the derived sync flag rather than the raw string. Because
			// getDate is called, this throws unless year, month and day hold a valid date.
			return "XSystem.Info{" + "name=" + getName() +
					", ntpChecked=" + Boolean.toString(isSync()) +
					", ntpServer=" + getNtpServer() +
					", timeZone=" + getTimeZone() +
					", time=" + getHour() + ":" + getMinute() + ":" + getSecond() +
					", Date=" + getDate().getValue().toString() + '}';
		}
	}

	public static class Upgrade {
		//Not defined yet
		private String oldPassword;
		private String newPassword;
	}

	public static class Password {
		//Not defined yet
		private String oldPassword;
		private String newPassword;
	}

	/**
	 * Each slot is filled by the constructor from a Builder.
	 */
	public Info xInfo = null;
	public Network xNetwork = null;
	public Password xPassword = null;
	public Upgrade xUpgrade = null;

	/**
	 * {@code builder} is a builder class
	 * 
	 */
	public static class Builder {
		/**
		 * These are the Builder's working parts. name, sync, timeZone, time and date change xInfo
		 * in place rather than replacing it.
		 */
		private Info xInfo;
		private Network xNetwork;
		private Password xPassword;
		private Upgrade xUpgrade;
		private boolean info = false;
		private boolean network = false;
		private boolean password = false;
		private boolean upgrade = false;
		
		public Builder() {
			xInfo = new Info();
			xNetwork = new Network();
			xPassword = new Password();
			xUpgrade = new Upgrade();
		}
		
		/**
		 * Takes the existing system's objects by reference, so later name, sync, timeZone, time or
		 * date calls change that system's Info as well. If xInfo is null there, those calls throw
		 * NullPointerException.
		 */
		public Builder(final XSystem xSys) {
			xInfo = xSys.xInfo;
			xNetwork = xSys.xNetwork;
			xPassword = xSys.xPassword;
			xUpgrade = xSys.xUpgrade;
		}
		
		public Builder name(final String val) {
			xInfo.setName(val);
			this.info = true;
			return this;
		}
		
		public Builder sync(final String checked, final String ntpServer) {
			xInfo.setNtpChecked(checked, ntpServer);
			this.info = true;
			return this;
		}
		
		public Builder timeZone(final String val) {
			xInfo.setTimeZone(val);
			this.info = true;
			return this;
		}

		public Builder time(final String hour, final String minute, final String second) {
			xInfo.setTime(hour, minute, second);
			this.info = true;
			return this;
		}
		
		public Builder date(final String year, final String month, final String day) {
			xInfo.setDate(year, month, day);
			this.info = true;
			return this;
		}
		
		/**
		 * Replaces the whole Info object, so values set earlier through name, sync and the like
		 * are dropped unless set again afterwards.
		 */
		public Builder info(final Info xInfo) {
			this.xInfo = xInfo;
			this.info = true;
			return this;
		}
		
		public Builder network(final Network xNetwork) {
			this.xNetwork = xNetwork;
			this.network = true;
			return this;
		}
		
		/**
		 * Each call makes a new XSystem that shares this builder's part objects, so two builds
		 * share one Info.
		 */
		public XSystem build() {
			return new XSystem(this);
		}
	}
	
	public XSystem(Builder builder) {
		// The field initializers have already run, so all four fields are null here and each is
		// taken from the builder.
		if( xInfo == null )
			this.xInfo = builder.xInfo;
		if( xNetwork == null )
			this.xNetwork = builder.xNetwork;
		if( xPassword == null )
			this.xPassword = builder.xPassword;
		if( xUpgrade == null )
			this.xUpgrade = builder.xUpgrade;
	}
}
