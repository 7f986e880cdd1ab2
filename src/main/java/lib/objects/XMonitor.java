/*
 * Groups the data models for a device's monitoring data: resources, hardware, services and
 * network. Each is a nested class annotated so Jackson can map JSON keys onto its fields, with
 * @JsonIgnoreProperties naming keys to skip. An XMonitor is assembled through its Builder. The
 * Builder starts either from fresh empty Resource, Hardware and Network objects or from an
 * existing monitor's parts, and each of its setters replaces one part. The built monitor holds the
 * same part references the builder held, so parts are shared between monitors, not copied. Service
 * and Folder also keep JavaFX string properties, created in their setters, alongside the raw
 * values.
 */
package lib.objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;

public class XMonitor {
    /**
     * Public and mutable. These stay null until the constructor copies them from the builder, and
     * the service list stays null unless one was passed to Builder.service.
     */
    public Resource xResource = null;
    public Hardware xHardware = null;
    public List<Service> xServiceList = null;
    public Network xNetwork = null;

    /**
     * Field initializers run before this body, so every field is still null here and each check
     * passes. The monitor therefore takes all four references from the builder as they are,
     * including a null service list when Builder() was used without service(...).
     */
    public XMonitor(Builder builder) {
        if (xResource == null) xResource = builder.xResource;
        if (xHardware == null) xHardware = builder.xHardware;
        if (xServiceList == null) xServiceList = builder.xServiceList;
        if (xNetwork == null) xNetwork = builder.xNetwork;
    }

    public static class Builder {
        private boolean resource = false;
        private boolean hardware = false;
        private boolean service = false;
        private boolean network = false;
        /**
         * The part references handed over on build. Builder() fills three of them with empty
         * objects, while Builder(XMonitor) takes all four from the source monitor.
         */
        private Resource xResource = null;
        private Hardware xHardware = null;
        private List<Service> xServiceList = null;
        private Network xNetwork = null;

        /**
         * Starts with empty Resource, Hardware and Network parts, so a build with no setter calls
         * still has these three parts non-null. The service list alone remains null.
         */
        public Builder() {
            xResource = new Resource();
            xHardware = new Hardware();
            xNetwork = new Network();
        }

        /**
         * Takes the four part references from an existing monitor. A setter call then swaps only
         * that part, and the new monitor shares the untouched parts with the old one.
         */
        public Builder(XMonitor xMonitor) {
            this.xResource = xMonitor.xResource;
            this.xHardware = xMonitor.xHardware;
            this.xServiceList = xMonitor.xServiceList;
            this.xNetwork = xMonitor.xNetwork;
        }

        /**
         * Each setter replaces one part and returns the builder for chaining. For example, new
         * Builder(old).network(n).build() yields a monitor with n and the other three parts of
         * old.
         */
        public Builder resource(Resource xResource) {
            this.xResource = xResource;
            resource = true;
            return this;
        }

        public Builder hardware(Hardware xHardware) {
            this.xHardware = xHardware;
            hardware = true;
            return this;
        }

        public Builder service(List<Service> xServiceList) {
            this.xServiceList = xServiceList;
            service = true;
            return this;
        }

        public Builder network(Network xNetwork) {
            this.xNetwork = xNetwork;
            network = true;
            return this;
        }

        /**
         * Each call makes a new XMonitor from the builder's current references, so two builds from
         * one builder share the same part objects.
         */
        public XMonitor build() {
            return new XMonitor(this);
        }
    }

    /**
     * A Resource stores only its CPU part. Disk, Storage, Memory and Cpu.Usage are nested models
     * with no field here that holds them.
     */
    public static class Resource {
        private Cpu cpu;

        public Resource() {

        }

        public void setCpu(Cpu cpu) {
            this.cpu = cpu;
        }

        public Cpu getCpu() {
            return this.cpu;
        }

        /**
         * Maps pool_name to name. time has no getter or setter and is reachable only through its
         * field annotation, and toString shows only name and bandwidth.
         */
        public static class Disk {
            @JsonProperty("pool_name")
            private String name;
            @JsonProperty("bandwidth")
            private int bandwidth;
            @JsonProperty("read")
            private int read;
            @JsonProperty("write")
            private int write;
            @JsonProperty("time")
            private String time;
            public Disk() { }
            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setBandwidth(int bandwidth) {
                this.bandwidth = bandwidth;
            }

            public int getBandwidth() {
                return bandwidth;
            }

            public void setRead(int read) {
                this.read = read;
            }

            public int getRead() {
                return read;
            }

            public void setWrite(int write) {
                this.write = write;
            }

            public int getWrite() {
                return write;
            }

            @Override
            public String toString() {
                return "XMonitor.Resource.Disk{" +
                        "name=" + getName() +
                        ", bandwidth=" + Integer.toString(getBandwidth()) +
                        '}';
            }
        }

        public static class Storage {
            /**
             * One storage pool, read from pool_name, and the volumes it holds, read from vol_list.
             */
            public static class Pool {
                @JsonProperty("pool_name")
                private String name;
                /**
                 * Each element is read as a Volume, using that class's key mappings and ignore
                 * list.
                 */
                @JsonProperty("vol_list")
                private List<Volume> volumeList;

                public Pool() { }
                public void setName(String name) {
                    this.name = name;
                }

                public String getName() {
                    return name;
                }

                public void setVolumeList(List<Volume> volumeList) {
                    this.volumeList = volumeList;
                }

                public List<Volume> getVolumeList() {
                    return volumeList;
                }

                @Override
                public String toString() {
                    // Calls toString directly on the volume list, so the list must have been set
                    // before this runs.
                    return "XMonitor.Resource.Storage.Pool{" +
                            "name=" + getName() +
                            ", volumeList=" + getVolumeList().toString() +
                            '}';
                }

                /**
                 * These keys are skipped when a volume is read. The capacities come only from the
                 * avail_gb, used_gb and total_gb keys, as doubles.
                 */
                @JsonIgnoreProperties({
                        "name",
                        "pool_name",
                        "mountpoint",
                        "avail_mb",
                        "used_mb",
                        "total_mb",
                        "avail_ratio",
                        "used_ratio",
                        "threshold_info_level",
                        "threshold_warn_level",
                        "threshold_notice_enable",
                        "AutoTiering",
                        "compression"
                })
                public static class Volume {
                    @JsonProperty("vol_name")
                    private String name;
                    @JsonProperty("avail_gb")
                    private double available;
                    @JsonProperty("used_gb")
                    private double used;
                    @JsonProperty("total_gb")
                    private double total;

                    public Volume() {
                    }

                    public void setName(String name) {
                        this.name = name;
                    }

                    public String getName() {
                        return name;
                    }

                    public void setAvailable(double available) {
                        this.available = available;
                    }

                    public double getAvailable() {
                        return available;
                    }

                    public void setUsed(double used) {
                        this.used = used;
                    }

                    public double getUsed() {
                        return used;
                    }

                    public void setTotal(double total) {
                        this.total = total;
                    }

                    public double getTotal() {
                        return total;
                    }

                    @Override
                    public String toString() {
                        return "XMonitor.Resource.Storage.Pool.Volume{" +
                                "name=" + getName() +
                                ", available=" + Double.toString(getAvailable()) +
                                ", used=" + Double.toString(getUsed()) +
                                ", total=" + Double.toString(getTotal()) +
                                '}';
                    }

                    // Keeps the raw JSON strings and exact numbers, plus string properties for
                    // table binding. The properties are created only by the setters, which Jackson
                    // calls; it leaves the properties themselves alone.
                    @JsonIgnoreProperties({"folderName", "folderUsed", "folderTotal"})
                    public static class Folder {
                        // USED and RESERV are kept as strings exactly as received, while
                        // exact_used and exact_reserv are kept separately as doubles.
                        @JsonProperty("folder_name")
                        private String name;
                        @JsonProperty("USED")
                        private String used;
                        @JsonProperty("RESERV")
                        private String total;
                        @JsonProperty("exact_used")
                        private double usedValue;
                        @JsonProperty("exact_reserv")
                        private double totalValue;

                        // Each stays null until its setter runs. Every setter call then creates a
                        // new property object instead of updating the old one.
                        private SimpleStringProperty folderName;
                        private SimpleStringProperty folderUsed;
                        private SimpleStringProperty folderTotal;

                        public Folder() { }
                        public void setName(String name) {
                            this.name = name;
                            folderName = new SimpleStringProperty(name);
                        }

                        public String getName() {
                            return name;
                        }

                        public void setUsed(String used) {
                            this.used = used;
                            folderUsed = new SimpleStringProperty(used);
                        }

                        public String getUsed() {
                            return used;
                        }

                        public void setTotal(String total) {
                            this.total = total;
                            folderTotal = new SimpleStringProperty(total);
                        }

                        public String getTotal() {
                            return total;
                        }

                        public void setUsedValue(double usedValue) {
                            this.usedValue = usedValue;
                        }

                        public double getUsedValue() {
                            return usedValue;
                        }

                        public void setTotalValue(double totalValue) {
                            this.totalValue = totalValue;
                        }

                        public double getTotalValue() {
                            return totalValue;
                        }

                        // Requires setName to have run, because folderName is null before that.
                        // The used and total getters below depend on setUsed and setTotal in the
                        // same way.
                        public String getFolderName() {
                            return folderName.get();
                        }

                        public String getFolderUsed() {
                            return folderUsed.get();
                        }

                        public String getFolderTotal() {
                            return folderTotal.get();
                        }

                        @Override
                        public String toString() {
                            return "XMonitor.Resource.Storage.Pool.Volume.Folder{" +
                                    "name=" + getName() +
                                    ", used=" + getUsed() +
                                    ", total=" + getTotal() +
                                    '}';
                        }
                    }
                }
            }
        }

        /**
         * Only memory_usage is read, into usage; the memory_used and memory_total keys are
         * skipped.
         */
        @JsonIgnoreProperties({
                "memory_used",
                "memory_total"
        })
        public static class Memory {
            @JsonProperty("memory_usage")
            private double usage;
            public Memory() { }
            public void setUsage(double usage) {
                this.usage = usage;
            }

            public double getUsage() {
                return usage;
            }
        }

        /**
         * cpu_type maps to type. The nested Usage class is a separate model that holds the
         * cpu_usage reading.
         */
        public static class Cpu {
            @JsonProperty("cpu_type")
            private String type;
            public Cpu() { }
            public void setType(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }

            public static class Usage {
                @JsonProperty("cpu_usage")
                private double value;

                public Usage() { }
                public void setValue(double value) {
                    this.value = value;
                }

                public double getValue() {
                    return value;
                }

            }
        }
    }

    /**
     * Skips localHealth; the other keys map through the annotations on the fields below.
     */
    @JsonIgnoreProperties({
            "localHealth"
    })
    public static class Hardware {

        @JsonProperty
        private String hostname;
        @JsonProperty
        private String model;
        @JsonProperty("serial_no")
        private String serialNumber;
        // Defaults to an empty list, so a list of at least three entries must be set before
        // getUptime or toString is called.
        @JsonProperty("uptime")
        private List<Integer> uptime = Collections.emptyList();
        @JsonProperty("fw_ver")
        private String firmwareVersion;
        @JsonProperty("timezone")
        private String timeZone;
        @JsonProperty("mem_size")
        private String memorySize;
        // Not annotated, so these bind only under their own bean names, cpuType and fanList,
        // through their setters.
        private String cpuType;
        private List<Fan> fanList = Collections.emptyList();
        public Hardware() { }
        public void setHostname(String hostname) {
            this.hostname = hostname;
        }

        public String getHostname() {
            return hostname;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public String getModel() {
            return model;
        }

        public void setSerialNumber(String serialNumber) {
            this.serialNumber = serialNumber;
        }

        public String getSerialNumber() {
            return serialNumber;
        }

        public void setUptime(List<Integer> uptime) {
            this.uptime = uptime;
        }

        // Formats the first three entries as days, hours and minutes: [3, 4, 5] gives "3 days, 4
        // hour, 5 minutes". Entries past the third are ignored. With fewer than three entries,
        // including the default empty list, get throws IndexOutOfBoundsException.
        public String getUptime() {
            return uptime.get(0) + " days, " + uptime.get(1) + " hour, " + uptime.get(2) + " minutes";
        }

        public void setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }

        public String getFirmwareVersion() {
            return firmwareVersion;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setMemorySize(String memorySize) {
            this.memorySize = memorySize;
        }

        // Appends the unit to the raw string: "2048" becomes "2048 MB", and an unset value gives
        // "null MB".
        public String getMemorySize() {
            return memorySize + " MB";
        }

        public void setCpuType(String cpuType) {
            this.cpuType = cpuType;
        }

        public String getCpuType() {
            return cpuType;
        }

        public void setFanList(List<Fan> fanList) {
            this.fanList = fanList;
        }

        public List<Fan> getFanList() {
            return fanList;
        }

        @Override
        public String toString() {
            // Goes through getUptime, so it carries the same three-entry requirement. The fan list
            // is not printed.
            return "XMonitor.Hardware{" +
                    "hostname=" + getHostname() +
                    ", model=" + getModel() +
                    ", serialNumber=" + getSerialNumber() +
                    ", uptime=" + getUptime() +
                    ", firmwareVersion=" + getFirmwareVersion() +
                    ", timeZone=" + getTimeZone() +
                    ", CpuType=" + getCpuType() +
                    ", memorySize=" + getMemorySize() +
                    '}';
        }

        // Only item, status and cur_val are read; every listed key is skipped.
        @JsonIgnoreProperties({
                "low_warn",
                "high_warn",
                "low_cri",
                "high_cri",
                "location",
                "status2",
                "status_color",
                "qLanguage_status",
                "fan_id"
        })
        public static class Fan {
            @JsonProperty
            private String item;
            @JsonProperty
            private String status;
            @JsonProperty("cur_val")
            private String currentValue;

            public Fan() { }
            public void setItem(String item) {
                this.item = item;
            }

            public String getItem() {
                return item;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatus() {
                return status;
            }

            public void setCurrentValue(String currentValue) {
                this.currentValue = currentValue;
            }

            public String getCurrentValue() {
                return currentValue;
            }

            @Override
            public String toString() {
                return "XMonitor.Hardware.Fan{" +
                        "item=" + getItem() +
                        ", status=" + getStatus() +
                        ", currentValue=" + getCurrentValue() +
                        '}';
            }
        }
    }

    /**
     * Keeps the raw name, enable and port strings and, through the setters, a matching string
     * property for each. getName, getStatus and getPort read those properties.
     */
    public static class Service {
        @JsonProperty("name")
        private String serviceName;
        @JsonProperty
        private String enable;
        @JsonProperty("port")
        private String portNumber;

        /**
         * Each stays null until its setter runs. getStatus needs setEnable first, getName needs
         * setServiceName first, and getPort needs setPortNumber first.
         */
        private SimpleStringProperty status;
        private SimpleStringProperty name;
        private SimpleStringProperty port;

        public Service() { }
        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
            this.name = new SimpleStringProperty(serviceName);
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setEnable(String enable) {
            // A null enable value is stored as an empty string, so once this setter has run
            // neither getEnable nor getStatus returns null.
            if (enable == null) enable = "";
            this.enable = enable;
            this.status = new SimpleStringProperty(enable);
        }

        public String getEnable() {
            return enable;
        }

        public void setPortNumber(String portNumber) {
            this.portNumber = portNumber;
            this.port = new SimpleStringProperty(portNumber);
        }

        public String getPortNumber() {
            return portNumber;
        }

        public String getStatus() {
            return status.get();
        }

        public String getName() {
            return name.get();
        }

        public String getPort() {
            return port.get();
        }

        @Override
        public String toString() {
            return "XMonitor.Service{" +
                    "serviceName=" + getServiceName() +
                    ", enable=" + getEnable() +
                    ", portNumber=" + getPortNumber() +
                    '}';
        }
    }

    public static class Network {
        private List<Interface> interfaceList;
        private Init init;
        public Network() { }
        public void setInit(Init init) {
            this.init = init;
        }

        public Init getInit() {
            return init;
        }

        public void setInterfaceList(List<Interface> interfaceList) {
            this.interfaceList = interfaceList;
        }

        public List<Interface> getInterfaceList() {
            return interfaceList;
        }

        /**
         * Looks up by interfaceName (the JSON Name key) and returns name (the OrigName key). The
         * loop always runs to the end, so with duplicates the last match wins, and with no match
         * the result is the empty string. Example: entries {OrigName A, Name X} and {OrigName B,
         * Name X} make getName("X") return B. setInterfaceList must have run first.
         */
        public String getName(String interfaceName) {
            String name = "";
            for (Interface networkInterface : interfaceList) {
                if (networkInterface.getInterfaceName().equals(interfaceName)) {
                    name = networkInterface.getName();
                }
            }
            return name;
        }

        /**
         * Reverse lookup from name (OrigName) to interfaceName (Name). Unlike getName, it stops at
         * the first match. Example: entries {OrigName A, Name X} and {OrigName A, Name Y} make
         * getInterfaceName("A") return X. The result is the empty string when nothing matches.
         */
        public String getInterfaceName(String name) {
            String interfaceName = "";
            for (Interface networkInterface : interfaceList) {
                if (networkInterface.getName().equals(name)) {
                    interfaceName = networkInterface.getInterfaceName();
                    break;
                }
            }
            return interfaceName;
        }

        /**
         * Traffic for one interface, with rx and tx as doubles and the bond members in
         * bond_content; the total key is skipped.
         */
        @JsonIgnoreProperties({
                "total",
        })
        public static class Traffic {
            // Starts as an empty list, so getBondContent returns a list rather than null when the
            // key never appears.
            @JsonProperty
            private List<String> bond_content = Collections.emptyList();
            @JsonProperty
            private String name;
            @JsonProperty
            private String type;
            @JsonProperty
            private int id;
            @JsonProperty
            private double rx;
            @JsonProperty
            private double tx;
            @JsonProperty
            private String vswitch_bind;

            public Traffic() { }
            public void setBondContent(List<String> bond_content) {
                this.bond_content = bond_content;
            }

            public List<String> getBondContent() {
                return bond_content;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setRx(double rx) {
                this.rx = rx;
            }

            public double getRx() {
                return rx;
            }

            public void setTx(double tx) {
                this.tx = tx;
            }

            public double getTx() {
                return tx;
            }

            public void setVswitchBind(String vswitch_bind) {
                this.vswitch_bind = vswitch_bind;
            }

            public String getVswitchBind() {
                return vswitch_bind;
            }

            @Override
            public String toString() {
                return "XMonitor.Network.Traffic{" +
                        "name=" + getName() +
                        ", type=" + getType() +
                        ", id=" + Integer.toString(getId()) +
                        ", rx=" + Double.toString(getRx()) +
                        ", tx=" + Double.toString(getTx()) +
                        '}';
            }
        }

        /**
         * Gateway and DNS settings. search_path is skipped, and the primary and secondary keys map
         * to primaryDns and secondaryDns.
         */
        @JsonIgnoreProperties({
                "search_path"
        })
        public static class Init {
            @JsonProperty("default_gateway")
            private String defaultGateway;
            @JsonProperty
            private String dns;
            @JsonProperty("primary")
            private String primaryDns;
            @JsonProperty("secondary")
            private String secondaryDns;

            public Init() { }
            public void setDefaultGateway(String defaultGateway) {
                this.defaultGateway = defaultGateway;
            }

            public String getDefaultGateway() {
                return defaultGateway;
            }

            public void setDns(String dns) {
                this.dns = dns;
            }

            public String getDns() {
                return dns;
            }

            public void setPrimaryDns(String primaryDns) {
                this.primaryDns = primaryDns;
            }

            public String getPrimaryDns() {
                return primaryDns;
            }

            public void setSecondaryDns(String secondaryDns) {
                this.secondaryDns = secondaryDns;
            }

            public String getSecondaryDns() {
                return secondaryDns;
            }

            @Override
            public String toString() {
                return "XMonitor.Network.Init{" +
                        "defaultGateway=" + getDefaultGateway() +
                        ", dns=" + getDns() +
                        ", primaryDns=" + getPrimaryDns() +
                        ", secondaryDns=" + getSecondaryDns() +
                        '}';
            }
        }

        /**
         * Only the keys mapped on the fields below are read from an interface entry; every listed
         * key is skipped.
         */
        @JsonIgnoreProperties({
                "LAG",
                "LagNo",
                "DefGateway",
                "Type6",
                "GlobalIP6",
                "DefGateway6",
                "Gateway6",
                "MTU",
                "VlanID",
                "Priority",
                "Link",
                "Speed",
                "WolSupport",
                "WolEnable"
        })
        public static class Interface {
            @JsonProperty("ID")
            private int id;
            // This mapping crosses the field names: OrigName goes to name and Name goes to
            // interfaceName. Network.getName and Network.getInterfaceName depend on this pairing.
            @JsonProperty("OrigName")
            private String name;
            @JsonProperty("Name")
            private String interfaceName;
            @JsonProperty("Type")
            private String type;
            @JsonProperty("IP")
            private String address;
            @JsonProperty("MAC")
            private String mac;
            @JsonProperty("Gateway")
            private String gateway;
            @JsonProperty("Mask")
            private String mask;
            // Only LocalIP6 is read for IPv6; GlobalIP6, Gateway6 and DefGateway6 are in the
            // ignore list.
            @JsonProperty("LocalIP6")
            private String ipv6Address;

            public Interface() { }
            public void setId(int id) {
                this.id = id;
            }

            public int getId() {
                return id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getName() {
                return name;
            }

            public void setInterfaceName(String interfaceName) {
                this.interfaceName = interfaceName;
            }

            public String getInterfaceName() {
                return interfaceName;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getType() {
                return type;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getAddress() {
                return address;
            }

            public void setMac(String mac) {
                this.mac = mac;
            }

            public String getMac() {
                return mac;
            }

            public void setGateway(String gateway) {
                this.gateway = gateway;
            }

            public String getGateway() {
                return gateway;
            }

            public void setMask(String mask) {
                this.mask = mask;
            }

            public String getMask() {
                return mask;
            }

            public void setIpv6Address(String ipv6Address) {
                this.ipv6Address = ipv6Address;
            }

            public String getIpv6Address() {
                return ipv6Address;
            }

            @Override
            public String toString() {
                return "XMonitor.Network.Interface{" +
                        "name=" + getName() +
                        ", interfaceName=" + getInterfaceName() +
                        ", type=" + getType() +
                        ", address=" + getAddress() +
                        ", mac=" + getMac() +
                        ", gateway=" + getGateway() +
                        ", mask=" + getMask() +
                        ", ipv6Address=" + getIpv6Address() +
                        '}';
            }
        }
    }
}
