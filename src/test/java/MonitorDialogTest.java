/*
 * After a login, the monitor dialog must show what XDeviceMonitor serves: CPU, memory, storage
 * pools, hostname, fans, services and the first network interface. XDeviceMonitor.requests then
 * counts the per-pool disk chart loops. Choosing one pool must leave only its loop, a failed round
 * must not end it, and closing the dialog must end all asking.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.chart.LineChart;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableView;
import javafx.scene.layout.VBox;

import org.junit.jupiter.api.Test;

import device.XDeviceMonitor;
import lib.objects.XMonitor;

class MonitorDialogTest extends XFinderTestBase {

    @Test
    @SuppressWarnings("unchecked")
    void monitorShowsTheDeviceAndStopsAskingOnceClosed() throws Exception {
        searchAndSelectDevice();
        clickOn("#monitorButton");
        login("admin", "admin1234");
        waitUntil(20, () -> showing("#diskLineChartVBox"));

        assertEquals(XDeviceMonitor.CPU_TYPE, text("#cpuTypeLabel"));
        assertEquals(XDeviceMonitor.cpuUsage + " %", text("#cpuUsageLabel"));
        assertEquals(XDeviceMonitor.memoryUsage + " %", text("#memoryUsageLabel"));
        TreeItem<String[]> storage = lookup("#storageTreeTableView").queryAs(TreeTableView.class).getRoot();
        assertEquals(List.of(XDeviceMonitor.POOLS), storage.getChildren().stream()
                .map(pool -> pool.getValue()[0]).collect(Collectors.toList()));
        // Pool, then its first child, then that child's first child: the first column of that row
        // must read Public.
        assertEquals("Public", storage.getChildren().get(0).getChildren().get(0).getChildren().get(0).getValue()[0]);

        assertEquals(device.name, text("#hostnameLabel"));
        assertEquals("Fan 1", ((TableView<XMonitor.Hardware.Fan>) lookup("#fanTableView").query()).getItems().get(0).getItem());
        TableView<XMonitor.Service> services = lookup("#serviceTableView").query();
        assertEquals(List.of("CIFS", "NFS", "SSH"), services.getItems().stream().map(XMonitor.Service::getName).collect(Collectors.toList()));
        // Row 1 is NFS in the order just checked; column 1 holds its state and column 2 its port.
        assertEquals("off", services.getColumns().get(1).getCellData(1));
        assertEquals("2049", services.getColumns().get(2).getCellData(1));

        TableView<XMonitor.Network.Interface> interfaces = lookup("#interfaceTableView").query();
        // In the first interface row, column 1 is the address and columns 4 and 5 are the received
        // and sent counts.
        assertEquals(device.ip, interfaces.getColumns().get(1).getCellData(0));
        assertEquals(String.valueOf(XDeviceMonitor.rx), interfaces.getColumns().get(4).getCellData(0));
        assertEquals(String.valueOf(XDeviceMonitor.tx), interfaces.getColumns().get(5).getCellData(0));
        assertFalse(text("#gatewayLabel").isEmpty());

        VBox charts = lookup("#diskLineChartVBox").query();
        // With every pool shown there is one chart per pool; chartsOf skips the Label that names
        // each chart.
        waitUntil(5, () -> chartsOf(charts).size() == XDeviceMonitor.POOLS.length);
        ChoiceBox<String> choice = lookup("#diskChoiceBox").query();
        interact(() -> choice.setValue(XDeviceMonitor.POOLS[1]));
        waitUntil(5, () -> chartsOf(charts).size() == 1
                && ((Label) charts.getChildren().get(0)).getText().equals(XDeviceMonitor.POOLS[1]));
        LineChart<Number, Number> chart = chartsOf(charts).get(0);
        // Three points show the chosen pool's loop has run several rounds before the count starts.
        waitUntil(5, () -> chart.getData().get(0).getData().size() >= 3);
        // Only the chosen pool's loop is left asking, once a second.
        int start = XDeviceMonitor.requests.get();
        Thread.sleep(3000);
        // At one request a second, three seconds give about three; the bound of four leaves one
        // round of slack, and loops still running for other pools would exceed it.
        assertTrue(XDeviceMonitor.requests.get() - start <= 4, "requests in 3 s after a new choice");
        // A round that fails, as when the device does not answer, leaves the loop going.
        device.on = false;
        // One and a half seconds covers at least one round while the device does not answer.
        Thread.sleep(1500);
        device.on = true;
        start = XDeviceMonitor.requests.get();
        Thread.sleep(2000);
        assertTrue(XDeviceMonitor.requests.get() > start, "requests after a failed round");

        clickOn("#closeButton");
        waitUntil(5, () -> !showing("#diskLineChartVBox"));
        // The half second lets a round already under way finish before the baseline is read.
        Thread.sleep(500);
        int before = XDeviceMonitor.requests.get();
        Thread.sleep(1000);
        assertEquals(before, XDeviceMonitor.requests.get(), "requests after the dialog closed");
    }

    private String text(String query) {
        return lookup(query).queryAs(Label.class).getText();
    }

    @SuppressWarnings("unchecked")
    private static List<LineChart<Number, Number>> chartsOf(VBox charts) {
        return charts.getChildren().stream().filter(node -> node instanceof LineChart)
                .map(node -> (LineChart<Number, Number>) node).collect(Collectors.toList());
    }
}
