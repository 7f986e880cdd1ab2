/*
 * Rebuilds the disk bandwidth charts whenever the disk choice box changes. It stops and discards
 * the previous timelines and clears the chart box. It then builds one label, chart and one-second
 * timeline for every disk when "All" is chosen, or for the chosen name otherwise, and starts the
 * new timelines. The timeline list is shared with the monitor dialog controller, so the controller
 * sees the same running timelines.
 */
package lib.dialogs.controllers.listeners;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Side;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import lib.dialogs.controllers.XMonitorDialogController;
import lib.manager.DataManager;
import lib.objects.XMonitor;
import lib.utils.HttpUtils;
import lib.utils.JsonUtils;

import okhttp3.Headers;

public class DiskChoiceBoxChangeListener implements ChangeListener<String> {

	private static final String DISK_URL = "/app/Monitor/backend/resource/Disk.php";

	private VBox diskLineChartVBox;

	private HttpUtils.HttpResponse response = null;
	private Headers requestHeaders;
	private String content;
	private String data;
	private String selectedItem;

	private DataManager monitorManager;
	private JsonUtils jsonUtils = new JsonUtils();

	/**
	 * This is the controller's own list, not a copy. Clearing and filling it here changes what the
	 * controller holds.
	 */
	private List<Timeline> animationList = null;
	private List<XMonitor.Resource.Disk> diskList = null;

	/**
	 * Kept parallel to diskLineChartList: index i of each holds the label and chart for the same
	 * disk.
	 */
	private List<Label> diskLabelList = new ArrayList<>();

	private List<LineChart<Number, Number>> diskLineChartList = null;

	public XMonitorDialogController controller;

	public DiskChoiceBoxChangeListener(XMonitorDialogController controller, List<XMonitor.Resource.Disk> diskList) {
		this.controller = controller;

		requestHeaders = controller.getRequestHeaders();
		diskLineChartVBox = controller.getDiskLineChartVBox();
		animationList = controller.getAnimationList();

		this.diskList = diskList;
		diskLineChartList = new ArrayList<>();
	}

	@Override
	public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
		System.out.println(observable);
		System.out.println("Old choice: " + oldValue);
		System.out.println("New choice: " + newValue);

		selectedItem = observable.getValue().toString();
		oldValue = oldValue != null ? oldValue : "";

		// The timelines of the last choice stop, and their request loops with them.
		for(Timeline animation: animationList) {
			animation.stop();
		}
		animationList.clear();

		diskLineChartList.clear();
		diskLabelList.clear();
		diskLineChartVBox.getChildren().clear();

		// "All" must match exactly. Any other value is treated as a single disk name, even one not
		// in diskList.
		if(selectedItem.equals("All")) {
			for(XMonitor.Resource.Disk disk: diskList) {
				createDiskLineChart(disk.getName());
			}
		} else {
			createDiskLineChart(selectedItem);
		}

		// Adds each label directly above its chart, pairing them by index in the two lists.
		for(int i = 0; i < diskLineChartList.size(); i++) {
			diskLineChartVBox.getChildren().addAll(diskLabelList.get(i), diskLineChartList.get(i));
		}

		// animationList comes from the controller, which stops these timelines when it closes.
		for(Timeline animation: animationList) {
			animation.play();
		}
	}

	/**
	 * Builds one chart and its timeline. Constructing the handler also starts that disk's request
	 * loop, which runs until the timeline stops.
	 */
	private void createDiskLineChart(String diskName) {
		Label label = new Label(diskName);

		NumberAxis xAxis = new NumberAxis();
		NumberAxis yAxis = new NumberAxis();
		LineChart<Number, Number> diskLineChart = new LineChart<>(xAxis, yAxis);

		XYChart.Series<Number, Number> series = new XYChart.Series<>();
		Timeline animation = new Timeline();

		xAxis.setAnimated(false);
		xAxis.setAutoRanging(false);
		// The x range 0 to 60 matches the handler, which keeps at most 61 points with x values 0
		// to 60.
		xAxis.setUpperBound(60);
		xAxis.setLowerBound(0);

		yAxis.setAnimated(false);

		diskLineChart.setPrefSize(800, 150);
		// The chart is locked at its preferred size, 800 by 150.
		diskLineChart.setMinWidth(Region.USE_PREF_SIZE);
		diskLineChart.setMinHeight(Region.USE_PREF_SIZE);
		diskLineChart.setMaxWidth(Region.USE_PREF_SIZE);
		diskLineChart.setMaxHeight(Region.USE_PREF_SIZE);
		diskLineChart.setAnimated(false);
		diskLineChart.setCreateSymbols(false);
		diskLineChart.setLegendVisible(false);
		// Mirrors the chart, so x 0, where the handler places the newest value, is drawn on the
		// right and older values move left. The y axis is then set back to the left side.
		diskLineChart.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);
		diskLineChart.getYAxis().setSide(Side.LEFT);
		diskLineChart.getData().add(series);
		// Each tick calls the handler once. Building the handler here also starts its request
		// loop.
		animation.getKeyFrames().add(new KeyFrame(Duration.millis(1000), new DiskLineChartEventHandler(controller, diskLineChart, series, diskName, animation)));
		// One tick every second for as long as the timeline plays.
		animation.setCycleCount(Timeline.INDEFINITE);

		diskLabelList.add(label);
		diskLineChartList.add(diskLineChart);
		animationList.add(animation);
	}
}
