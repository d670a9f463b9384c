/*
 * Runs Interfaz end to end against a Derby database in a temporary directory, served over Derby's
 * network server so the window can connect through a DB2 JDBC URL. The setup creates the schema,
 * inserts four inventory rows, starts the server on a free port and opens one shared frame that
 * most tests then inspect. The tests check the window's geometry and columns, the rows shown, the
 * Status text, the exit code of Close, and behaviour when the database is unreachable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.Permission;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.BeforeClass;
import org.junit.Test;

public class InterfazTest {

	private static JFrame frame;

	@BeforeClass
	public static void startDatabaseAndWindow() throws Exception {
		System.setProperty("derby.system.home", Files.createTempDirectory("derby").toString());
		Statement instruccion = DriverManager.getConnection("jdbc:derby:BLUDB;create=true").createStatement();
		// Every semicolon is removed so the whole script text goes to execute as a single
		// statement.
		instruccion.execute(new String(InterfazTest.class.getResourceAsStream("/schema.sql").readAllBytes()).replace(";", ""));
		instruccion.execute("INSERT INTO CTRLSYSTEM.INV VALUES ('MTY','STORAGE','IBM','2076','524','localhost','CPU','AS'),"
				+ "('GDL','BACKUP','IBM','3573','L2U','78KXH21','CPU','AS'),('MTY','APPLIANCE','IBM','8286','42A','127.0.0.1','DISK','AS'),"
				+ "('GDL','APPLIANCE','IBM','8286','42A','127.0.0.1','CPU','RT')");
		int port = freePort();
		NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("127.0.0.1"), port);
		server.start(null);
		// Pings every 100 ms until the server answers, rethrowing the last failure after 101
		// attempts, about ten seconds.
		for (int i = 0; ; i++) try { server.ping(); break; } catch (Exception e) { if (i == 100) throw e; Thread.sleep(100); }
		// Set before open so the window connects to this server rather than any default address.
		System.setProperty("db.url", "jdbc:db2://127.0.0.1:" + port + "/BLUDB:securityMechanism=3;");
		frame = open();
	}

	@Test
	public void startOpensCentredWindowWithTableAndClose() {
		Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals("MFG STORAGE AND APPLIANCE STATUS", frame.getTitle());
		assertTrue(frame.isVisible());
		// The window is expected to be 800x600 and centred; on a 1920x1080 screen that gives x 560
		// and y 240.
		assertEquals(new Rectangle((pantalla.width - 800) / 2, (pantalla.height - 600) / 2, 800, 600), frame.getBounds());
		assertEquals(List.of("Location", "Area", "Brand", "MT", "Model", "SN", "Status"), IntStream.range(0, 7).mapToObj(table(frame)::getColumnName).toList());
		assertEquals("Close", ((JButton) frame.getContentPane().getComponent(0)).getText());
	}

	@Test
	public void listsAssignedCpusOrderedByArea() {
		// Only the two CPU rows marked AS are expected, and GDL BACKUP comes before MTY STORAGE.
		assertEquals(List.of(List.of("GDL", "BACKUP", "IBM", "3573", "L2U", "78KXH21"), List.of("MTY", "STORAGE", "IBM", "2076", "524", "localhost")),
				rows().map(row -> row.subList(0, 6)).toList());
	}

	@Test
	public void statusIsOnlineOnlyForReachableHosts() {
		// Same row order as above: the 78KXH21 host shows the dash placeholder, localhost shows
		// Online.
		assertEquals(List.of("  -  ", "Online"), rows().map(row -> row.get(6)).toList());
	}

	@Test
	public void closeEndsTheProgram() {
		// Turns System.exit into a SecurityException carrying the status, while checkPermission
		// stays empty so all other operations remain allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = "none";
		try {
			((JButton) frame.getContentPane().getComponent(0)).doClick();
		} catch (SecurityException e) {
			exit = e.getMessage();
		}
		// Removed before asserting so a failure cannot leave exits blocked for the following
		// tests.
		System.setSecurityManager(null);
		assertEquals("exit 0", exit);
	}

	@Test
	public void unreachableDatabaseShowsErrorAndOpensWindowWithNoRows() throws Exception {
		// The freshly freed port has no listener, so the connection attempt fails.
		System.setProperty("db.url", "jdbc:db2://127.0.0.1:" + freePort() + "/BLUDB:securityMechanism=3;");
		JFrame shown = open();
		JDialog error = (JDialog) shown.getOwnedWindows()[0];
		assertTrue(((JOptionPane) error.getContentPane().getComponent(0)).getMessage() instanceof SQLException);
		EventQueue.invokeAndWait(error::dispose);
		// The empty task makes the wait last until the events queued by dispose have been handled.
		EventQueue.invokeAndWait(() -> { });
		assertTrue(shown.isVisible());
		JTable table = table(shown);
		assertEquals(7, table.getColumnCount());
		assertEquals(0, table.getRowCount());
	}

	private static JFrame open() throws Exception {
		Interfaz.main(new String[0]);
		// Waits for the frame creation that main queued on the event thread to finish.
		EventQueue.invokeAndWait(() -> { });
		Frame[] frames = Frame.getFrames();
		// The most recently created frame is taken as the one just opened.
		return (JFrame) frames[frames.length - 1];
	}

	private static JTable table(JFrame shown) {
		return (JTable) ((JScrollPane) shown.getContentPane().getComponent(1)).getViewport().getView();
	}

	private static Stream<Vector> rows() {
		return ((DefaultTableModel) table(frame).getModel()).getDataVector().stream();
	}

	private static int freePort() throws Exception {
		// Port 0 makes the system pick a free port; the socket closes on return, so the port is
		// only likely to stay free.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
