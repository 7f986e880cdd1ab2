/*
 * readMonitor fetches each part of the monitor data on a worker thread and stores it in this
 * controller's fields, and showMonitor copies those fields into the labels, tables and storage
 * tree on the JavaFX thread. initialize starts all of this at once: it builds the DataManager from
 * selectedIp and loginSession and calls loadMonitor, so every setter must run before the FXML is
 * loaded. Disk charts are left to DiskChoiceBoxChangeListener, which gets this controller for its
 * headers, chart box, timelines and manager. pressCloseButton stops those timelines and shuts down
 * the shared executor.
 */
package lib.dialogs.controllers;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;

import com.fasterxml.jackson.databind.JsonNode;

import javafx.animation.Timeline;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.collections.FXCollections;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.XAlertDialog;
import lib.dialogs.XWaitingDialog;
import lib.dialogs.controllers.listeners.DiskChoiceBoxChangeListener;
import lib.manager.DataManager;
import lib.objects.XLoginSession;
import lib.objects.XMonitor;
import lib.utils.JsonUtils;

import okhttp3.Headers;

/**
 * Loads the device's monitor data with the waiting dialog showing, fills the four tabs, then shows
 * the window. The bandwidth charts keep requesting until the dialog is closed.
 */
public class XMonitorDialogController implements Initializable {
	/**
	 * Paths on the device, sent through DataManager; DISK_URL answers two ops, the pool bandwidth
	 * and the pool list.
	 */
	private static final String CPU_URL = "/app/Monitor/backend/resource/Cpu.php";
	private static final String MEMORY_URL = "/app/Monitor/backend/resource/Memory.php";
	private static final String DISK_URL = "/app/Monitor/backend/resource/Disk.php";
	private static final String HARDWARE_URL = "/app/Monitor/backend/hardware/Hardware.php";
	private static final String SERVICE_URL = "/app/Monitor/backend/service/Service.php";
	private static final String NETWORK_URL = "/app/Monitor/backend/network/Network.php";

	@FXML private ToolBar monitorDialogHeader;
	@FXML private Label cpuTypeLabel;
	@FXML private Label cpuUsageLabel;
	@FXML private Label memoryUsageLabel;
	@FXML private ChoiceBox<String> diskChoiceBox;
	@FXML private VBox diskLineChartVBox;
	@FXML private TreeTableView<String[]> storageTreeTableView;
	@FXML private TreeTableColumn<String[], String> storageNameColumn;
	@FXML private TreeTableColumn<String[], String> storageUsedColumn;
	@FXML private TreeTableColumn<String[], String> storageAvailableColumn;
	@FXML private TreeTableColumn<String[], String> storageTotalColumn;
	@FXML private Label hostnameLabel;
	@FXML private Label modelLabel;
	@FXML private Label serialLabel;
	@FXML private Label firmwareLabel;
	@FXML private Label uptimeLabel;
	@FXML private Label timeZoneLabel;
	@FXML private Label hardwareCpuLabel;
	@FXML private Label memorySizeLabel;
	@FXML private TableView<XMonitor.Hardware.Fan> fanTableView;
	@FXML private TableView<XMonitor.Service> serviceTableView;
	@FXML private Label gatewayLabel;
	@FXML private Label primaryDnsLabel;
	@FXML private Label secondaryDnsLabel;
	@FXML private TableView<XMonitor.Network.Interface> interfaceTableView;
	@FXML private TableColumn<XMonitor.Network.Interface, String> rxColumn;
	@FXML private TableColumn<XMonitor.Network.Interface, String> txColumn;

	private Stage caller;
	private XWaitingDialog waitingDialog;
	private String selectedIp;
	private XLoginSession loginSession;
	private ResourceBundle bundle;
	private double initX, initY;

	private DataManager manager;
	private JsonUtils jsonUtils = new JsonUtils();
	/**
	 * Timelines that the disk charts add through getAnimationList; pressCloseButton stops each
	 * one.
	 */
	private List<Timeline> animationList = new ArrayList<>();

	private XMonitor monitor;
	private XMonitor.Resource.Cpu.Usage cpuUsage;
	private XMonitor.Resource.Memory memory;
	private List<XMonitor.Resource.Disk> diskList;
	private TreeItem<String[]> storageRoot;
	/**
	 * Traffic by interface name, filled by readMonitor and read by the rx and tx columns; a name
	 * listed twice keeps its last entry.
	 */
	private Map<String, XMonitor.Network.Traffic> trafficMap = new HashMap<>();

	public void setCaller(Stage caller) {
		this.caller = caller;
	}

	public void setWaitingDialog(XWaitingDialog waitingDialog) {
		this.waitingDialog = waitingDialog;
	}

	public void setSelectedIp(String selectedIp) {
		this.selectedIp = selectedIp;
	}

	public void setLoginSession(XLoginSession loginSession) {
		this.loginSession = loginSession;
	}

	public Headers getRequestHeaders() {
		return manager.getRequestHeaders();
	}

	public VBox getDiskLineChartVBox() {
		return diskLineChartVBox;
	}

	public List<Timeline> getAnimationList() {
		return animationList;
	}

	public DataManager getManager() {
		return manager;
	}

	@Override
	public void initialize(URL location, ResourceBundle resources) {
		bundle = resources;
		// The manager takes loginSession and selectedIp as they are at this moment, so a setter
		// called after the FXML loads does not reach it.
		manager = new DataManager(loginSession, selectedIp);

		monitorDialogHeader.setOnMousePressed((MouseEvent event) -> {
			initX = event.getScreenX() - caller.getX();
			initY = event.getScreenY() - caller.getY();
		});

		monitorDialogHeader.setOnMouseDragged((MouseEvent event) -> {
			caller.setX(event.getScreenX() - initX);
			caller.setY(event.getScreenY() - initY);
		});

		// Column i shows element i of each row array, in the order readStorage fills it: name,
		// used, available, total. index is a copy because the lambda needs an effectively final
		// value.
		List<TreeTableColumn<String[], String>> storageColumns = List.of(storageNameColumn, storageUsedColumn, storageAvailableColumn, storageTotalColumn);
		for (int i = 0; i < storageColumns.size(); i++) {
			int index = i;
			storageColumns.get(i).setCellValueFactory(cell -> new ReadOnlyStringWrapper(cell.getValue().getValue()[index]));
		}
		// An rx or tx cell stays empty when no traffic entry has the interface's name.
		rxColumn.setCellValueFactory(cell -> new ReadOnlyStringWrapper(traffic(cell.getValue(), true)));
		txColumn.setCellValueFactory(cell -> new ReadOnlyStringWrapper(traffic(cell.getValue(), false)));

		// Loading starts during the FXML load, and only loadMonitor's success handler shows this
		// window.
		loadMonitor();
	}

	private void loadMonitor() {
		Task<Void> loadTask = new Task<>() {
			@Override
			protected Void call() {
				readMonitor();
				return null;
			}
		};

		// Task handlers run on the JavaFX thread, so showMonitor may touch controls; the fields
		// that readMonitor filled are read only here, after the task has ended.
		loadTask.setOnSucceeded(event -> {
			waitingDialog.getDialogStage().close();
			showMonitor();
			caller.show();
		});

		// Any exception from readMonitor, such as a failed request or a response without data,
		// lands here. The waiting dialog closes, an error alert appears, and the monitor window is
		// never shown.
		loadTask.setOnFailed(event -> {
			XFinderLogger.log(Level.SEVERE, getClass().getName() + " Monitor data not read.", loadTask.getException());
			waitingDialog.getDialogStage().close();
			XAlertDialog xAlertError = new XAlertDialog(Alert.AlertType.ERROR, bundle.getString("connectionError"));
			xAlertError.setDialogPosToMain();
			xAlertError.getDialogStage().show();
		});

		// The handlers and the progress binding are set, and the waiting dialog shown, before the
		// thread starts, so the task cannot finish before its handlers exist.
		waitingDialog.activateProgressBar(loadTask);
		waitingDialog.setDialogPosToMain();
		waitingDialog.getDialogStage().show();

		Thread loadThread = new Thread(loadTask);
		// A daemon thread does not keep the JVM running if the application exits during the load.
		loadThread.setDaemon(true);
		loadThread.start();
	}

	/**
	 * Runs off the JavaFX thread: one request for each part of the device's monitor data.
	 */
	private void readMonitor() {
		// One CPU response serves both the CPU details and its usage, parsed twice into different
		// classes.
		String cpuData = requestData(CPU_URL, "get_cpu_info").toString();
		XMonitor.Resource resource = new XMonitor.Resource();
		resource.setCpu(jsonUtils.parseJsonString(cpuData, XMonitor.Resource.Cpu.class));
		cpuUsage = jsonUtils.parseJsonString(cpuData, XMonitor.Resource.Cpu.Usage.class);
		memory = jsonUtils.parseJsonString(requestData(MEMORY_URL, "get_memory_info").toString(), XMonitor.Resource.Memory.class);
		diskList = jsonUtils.parseJsonStringToList(requestData(DISK_URL, "get_pool_bandwidth").toString(), XMonitor.Resource.Disk.class);
		// DISK_URL is asked twice: once for the bandwidth of each disk, which feeds the charts,
		// and once for the pool list, which feeds the storage tree.
		storageRoot = readStorage(requestData(DISK_URL, "get_pool_list"));

		XMonitor.Hardware hardware = jsonUtils.parseJsonString(requestData(HARDWARE_URL, "get_hardware_info").toString(), XMonitor.Hardware.class);
		List<XMonitor.Service> services = new ArrayList<>();
		for (JsonNode serviceNode : requestData(SERVICE_URL, "get_service_list")) {
			XMonitor.Service service = new XMonitor.Service();
			service.setServiceName(serviceNode.path("name").asText());
			service.setEnable(serviceNode.path("enable").asText());
			service.setPortNumber(serviceNode.path("port").asText());
			services.add(service);
		}

		// The network response is parsed whole, and its traffic array is parsed again on its own
		// to fill trafficMap.
		JsonNode networkData = requestData(NETWORK_URL, "get_network_info");
		XMonitor.Network network = jsonUtils.parseJsonString(networkData.toString(), XMonitor.Network.class);
		for (XMonitor.Network.Traffic traffic : jsonUtils.parseJsonStringToList(networkData.path("traffic").toString(), XMonitor.Network.Traffic.class)) {
			trafficMap.put(traffic.getName(), traffic);
		}

		monitor = new XMonitor.Builder().resource(resource).hardware(hardware).service(services).network(network).build();
	}

	private JsonNode requestData(String path, String op) {
		// The op forms the whole body: get_cpu_info gives {"op":"get_cpu_info"}. The response's
		// data field is returned. get yields null when that field is absent, which makes the
		// caller's toString or loop throw and so fails the task.
		String content = manager.sendRequest("GET", path, manager.genRequestBody("{\"op\":\"" + op + "\"}")).getResponseContent();
		return jsonUtils.parseJsonString(content).get("data");
	}

	/**
	 * Pools, their volumes and the volumes' folders as rows of name, used, available and total.
	 * Only services are filled through their setters: Jackson stops on Service, which has two getters
	 * of "name".
	 */
	private TreeItem<String[]> readStorage(JsonNode poolNodes) {
		TreeItem<String[]> root = new TreeItem<>();
		for (JsonNode poolNode : poolNodes) {
			XMonitor.Resource.Storage.Pool pool = jsonUtils.parseJsonString(poolNode.toString(), XMonitor.Resource.Storage.Pool.class);
			TreeItem<String[]> poolItem = new TreeItem<>(new String[] {pool.getName(), "", "", ""});
			poolItem.setExpanded(true);
			for (int i = 0; i < pool.getVolumeList().size(); i++) {
				XMonitor.Resource.Storage.Pool.Volume volume = pool.getVolumeList().get(i);
				TreeItem<String[]> volumeItem = new TreeItem<>(new String[] {volume.getName(), gb(volume.getUsed()), gb(volume.getAvailable()), gb(volume.getTotal())});
				volumeItem.setExpanded(true);
				// Folders are read from the raw JSON, not from the pool: volume i of getVolumeList
				// is paired with element i of vol_list, so both must keep the same order.
				for (JsonNode folderNode : poolNode.path("vol_list").get(i).path("folder_list")) {
					XMonitor.Resource.Storage.Pool.Volume.Folder folder = jsonUtils.parseJsonString(folderNode.toString(), XMonitor.Resource.Storage.Pool.Volume.Folder.class);
					// Only the folder's available value is derived: a total of 100 and used of
					// 37.5 show "62.5 GB", while used and total are the folder's own strings.
					volumeItem.getChildren().add(new TreeItem<>(new String[] {folder.getFolderName(), folder.getFolderUsed(),
							gb(folder.getTotalValue() - folder.getUsedValue()), folder.getFolderTotal()}));
				}
				poolItem.getChildren().add(volumeItem);
			}
			root.getChildren().add(poolItem);
		}
		return root;
	}

	private static String gb(double value) {
		// One decimal, formatted in the default locale: 1234.56 gives "1234.6 GB", and some
		// locales write a comma instead of the point.
		return String.format("%.1f GB", value);
	}

	private String traffic(XMonitor.Network.Interface networkInterface, boolean rx) {
		XMonitor.Network.Traffic traffic = trafficMap.get(networkInterface.getName());
		return traffic == null ? "" : String.valueOf(rx ? traffic.getRx() : traffic.getTx());
	}

	private void showMonitor() {
		cpuTypeLabel.setText(monitor.xResource.getCpu().getType());
		cpuUsageLabel.setText(cpuUsage.getValue() + " %");
		memoryUsageLabel.setText(memory.getUsage() + " %");
		storageTreeTableView.setRoot(storageRoot);

		XMonitor.Hardware hardware = monitor.xHardware;
		hostnameLabel.setText(hardware.getHostname());
		modelLabel.setText(hardware.getModel());
		serialLabel.setText(hardware.getSerialNumber());
		firmwareLabel.setText(hardware.getFirmwareVersion());
		uptimeLabel.setText(hardware.getUptime());
		timeZoneLabel.setText(hardware.getTimeZone());
		hardwareCpuLabel.setText(hardware.getCpuType());
		memorySizeLabel.setText(hardware.getMemorySize());
		fanTableView.setItems(FXCollections.observableArrayList(hardware.getFanList()));

		serviceTableView.setItems(FXCollections.observableArrayList(monitor.xServiceList));

		XMonitor.Network.Init init = monitor.xNetwork.getInit();
		gatewayLabel.setText(init.getDefaultGateway());
		primaryDnsLabel.setText(init.getPrimaryDns());
		secondaryDnsLabel.setText(init.getSecondaryDns());
		interfaceTableView.setItems(FXCollections.observableArrayList(monitor.xNetwork.getInterfaceList()));

		// "All" always comes first, ahead of the disk names from diskList.
		diskChoiceBox.getItems().add("All");
		for (XMonitor.Resource.Disk disk : diskList) {
			diskChoiceBox.getItems().add(disk.getName());
		}
		// checkExecutor runs before the listener is attached and before selectFirst, which sets
		// the value and so fires the listener at once for "All".
		XFinderGlobal.checkExecutor();
		diskChoiceBox.valueProperty().addListener(new DiskChoiceBoxChangeListener(this, diskList));
		diskChoiceBox.getSelectionModel().selectFirst();
	}

	/**
	 * Stops the charts' timelines and their request loops, then closes the dialog.
	 */
	@FXML
	protected void pressCloseButton(ActionEvent event) {
		for (Timeline animation : animationList) {
			animation.stop();
		}
		// The executor is shared through XFinderGlobal and not owned by this dialog; the next
		// monitor dialog's showMonitor calls checkExecutor before it attaches its disk listener.
		XFinderGlobal.executor.shutdownNow();
		caller.close();
	}
}
