/*
 * Feeds one disk's bandwidth chart. A background runnable asks the monitor backend for pool
 * bandwidth about once a second and queues the named disk's value. On each timeline tick on the FX
 * thread, the handler takes one queued value and shifts the series. The concurrent queue is the
 * only data passed between the two threads. The runnable resubmits itself to the shared executor
 * until the timeline is STOPPED.
 */
package lib.dialogs.controllers.listeners;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;

import javafx.animation.Animation;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;

import lib.XFinderGlobal;
import lib.XFinderLogger;
import lib.dialogs.controllers.XMonitorDialogController;
import lib.manager.DataManager;
import lib.objects.XMonitor;
import lib.utils.HttpUtils;
import lib.utils.JsonUtils;

import okhttp3.FormBody;
import okhttp3.Headers;

class DiskLineChartEventHandler implements EventHandler<ActionEvent> {

	private static final String DISK_URL = "/app/Monitor/backend/resource/Disk.php";

	private DiskChoiceBoxChangeListener listener;

	private HttpUtils.HttpResponse response = null;
	private Headers requestHeaders;
	private String content;
	private String data;
	private String diskName;

	private DataManager monitorManager;
	private JsonUtils jsonUtils = new JsonUtils();

	private BandwidthRequestThread bandwidthThread;

	private LineChart<Number,Number> lineChart;
	private Timeline animation;
	/**
	 * Written by the request thread and read by the FX tick. A slower or failing backend leaves it
	 * empty, and the tick then repeats the last value.
	 */
	private ConcurrentLinkedQueue<Number> dataQueue = new ConcurrentLinkedQueue<>();

	private Number lastData;
	private int lastPos;

	private List<XMonitor.Resource.Disk> diskList;
	private XYChart.Series<Number, Number> dataSeries;

	private XMonitorDialogController controller;

	public DiskLineChartEventHandler(XMonitorDialogController controller, LineChart<Number,Number> lineChart, XYChart.Series<Number, Number> dataSeries, String diskName, Timeline animation) {
		this.controller = controller;

		requestHeaders = controller.getRequestHeaders();
		monitorManager = controller.getManager();
		this.diskName = diskName;

		this.lineChart = lineChart;
		this.dataSeries = dataSeries;
		this.animation = animation;

		bandwidthThread = new BandwidthRequestThread();
		// The request loop starts as soon as the handler is constructed, before its timeline
		// plays, and ends once the timeline has stopped.
		XFinderGlobal.executor.execute(bandwidthThread);
	}

	@Override
	public void handle(ActionEvent event) {
		 // Updates once for each series in the chart. The chart built by the listener holds one
		 // series.
		 for(XYChart.Series series : lineChart.getData()){
	        	System.out.println("DiskLineChart " + diskName + " XYChart.Data: " + dataSeries.getData());

	            updateDataSeries();
	        }
	}

	/**
	 * Puts the new value at x 0 and moves the rest up by one. For example, points 5@0 and 3@1 with
	 * 7 queued become 7@0, 5@1, 3@2. With an empty queue, the current newest value is repeated.
	 * With both empty, nothing is added.
	 */
	private void updateDataSeries() {
		XYChart.Series<Number, Number> sliceSeries = new XYChart.Series<Number, Number>();

		if(dataQueue.isEmpty()) {
			if(dataSeries.getData().size() != 0) {
				sliceSeries.getData().add(new XYChart.Data(0, dataSeries.getData().get(0).getYValue()));
			}
		} else {
			sliceSeries.getData().add(new XYChart.Data(0, dataQueue.remove()));
		}

		// Removing index 60 from 61 points before prepending keeps the series at no more than 61
		// points.
		if(dataSeries.getData().size() > 60) {
			dataSeries.getData().remove(60);
		}

	    int i = 1;
	    for (XYChart.Data dataPoint: dataSeries.getData()) {
	    	dataPoint.setXValue(i++);
	    	sliceSeries.getData().add(dataPoint);
	    }

	    // The Data objects already in the series are reused with new x values, and the series is
	    // refilled in the new order.
	    dataSeries.getData().clear();
	    for(XYChart.Data dataPoint: sliceSeries.getData()) {
	    	dataSeries.getData().add(dataPoint);
	    }
	}

	/**
	 * Sends op get_pool_bandwidth, parses the "data" array into disks and returns the one named
	 * diskName, or null if none has that name.
	 */
	public XMonitor.Resource.Disk sendDiskBandwidthRequest() {
        FormBody requestBody = monitorManager.genRequestBody("{\"op\":\"get_pool_bandwidth\"}");
        response = monitorManager.sendRequest("GET", DISK_URL, requestBody);

        content = response.getResponseContent();
        data = jsonUtils.parseJsonString(content).get("data").toString();
        diskList = jsonUtils.parseJsonStringToList(data, XMonitor.Resource.Disk.class);

        return getDiskObject(diskName, diskList);
	}

	/**
	 * If several disks share the name, the last one in the list wins.
	 */
	private XMonitor.Resource.Disk getDiskObject(String diskName, List<XMonitor.Resource.Disk> diskList) {
		XMonitor.Resource.Disk resultDisk = null;

		for(XMonitor.Resource.Disk disk: diskList) {
			if(disk.getName().equals(diskName)) {
				resultDisk = disk;
			}
		}

		return resultDisk;
	}

    private class BandwidthRequestThread implements Runnable {

		@Override
		public void run() {
			// An interrupt during the sleep ends the chain: the trace is printed and the runnable
			// is not resubmitted.
			try {
				try {
					/* 1. Get Disk JSONObject model. (Model -> HttpRequest) */
					XMonitor.Resource.Disk disk = sendDiskBandwidthRequest();

					/* 2. Add primitive bandwidth of each disk to dataQueue. (JSON -> Java -> Queue) */
					dataQueue.add(disk.getBandwidth());
				} catch (RuntimeException e) {
					// A round that fails, or finds no such disk, adds no value; the loop goes on.
					XFinderLogger.log(Level.WARNING, DiskLineChartEventHandler.class.getName() + " No bandwidth of " + diskName + ": " + e);
				}

				/* 3. Sleep for a moment to wait for next line chart refresh. */
				Thread.sleep(1000);

				/* N. Put back to the executor service queue while the timeline runs. (Queue -> ThreadPool) */
				if(animation.getStatus() != Animation.Status.STOPPED) {
					// Each round is a separate executor task. A round already running when the
					// timeline stops still finishes, then ends the chain here.
					XFinderGlobal.executor.submit(this);
				}
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
		}
    }

}
