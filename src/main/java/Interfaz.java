/*
 * Builds a Swing window that lists inventory rows read over JDBC, limited to CPU entries with
 * status AS and sorted by area. Each row's sixth column is probed as a network host, and a Status
 * column is appended. main schedules construction on the event dispatch thread, and the
 * constructor runs initialize. initialize lays out the frame, fills the table model from the
 * query, and then wraps the table in a scroll pane. A driver or SQL error shows a message dialog
 * and leaves the table with only the rows added before the failure.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class Interfaz {

	private JFrame frmMfgStorageAnd;
	private JTable table;
	private JScrollPane scrollPane;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				try {
					Interfaz window = new Interfaz();
					window.frmMfgStorageAnd.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public Interfaz() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frmMfgStorageAnd = new JFrame();
		frmMfgStorageAnd.setBackground(Color.WHITE);
		frmMfgStorageAnd.setTitle("MFG STORAGE AND APPLIANCE STATUS");
		frmMfgStorageAnd.setBounds(100, 100, 800, 600);
		frmMfgStorageAnd.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension cuadro = frmMfgStorageAnd.getSize();
		// Centers the frame using the size from setBounds: on a 1920x1080 screen an 800x600 frame
		// lands at (560, 240).
		frmMfgStorageAnd.setLocation((pantalla.width-cuadro.width)/2,(pantalla.height-cuadro.height)/2);
		// With a null layout, every component needs its own setBounds, as the button and scroll
		// pane get below.
		frmMfgStorageAnd.getContentPane().setLayout(null);
		
		JButton btnClose = new JButton("Close");
		btnClose.setBounds(346, 532, 89, 23);
		btnClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Ends the whole JVM, the same effect as closing the frame under EXIT_ON_CLOSE.
				System.exit(0);
				
			}
		});
		frmMfgStorageAnd.getContentPane().add(btnClose);
		String[] columnas = {"Location","Area","Brand","MT","Model","SN","Status"};
		DefaultTableModel model = new DefaultTableModel();
		model.addColumn(columnas[0]);
		model.addColumn(columnas[1]);
		model.addColumn(columnas[2]);
		model.addColumn(columnas[3]);
		model.addColumn(columnas[4]);
		model.addColumn(columnas[5]);
		model.addColumn(columnas[6]);

		try {
			String stat="";
			//Driver db2
			String driver = "com.ibm.db2.jcc.DB2Driver";
			// If the driver class is absent, ClassNotFoundException goes to the catch below, and
			// no rows are loaded.
			Class.forName(driver);
		
			// The db.url, db.user and db.password system properties override these defaults.
			String url = System.getProperty("db.url", "jdbc:db2://dashdb-txnha-small-yp-dal10-06.services.dal.bluemix.net:50000/BLUDB");
			String user = System.getProperty("db.user", "YOUR_DB_USER");
			String password = System.getProperty("db.password", "YOUR_DB_PASSWORD");
			Connection conexion = DriverManager.getConnection(url,user,password);
			try (conexion) {
			Statement instruccion = conexion.createStatement();
			String sql="SELECT \"LOCATION\",\"AREA\",\"BRAND\",\"MT\",\"MODEL\",\"S/N\" FROM CTRLSYSTEM.INV WHERE \"TYPE\"='CPU' AND \"STAT\"='AS' ORDER BY \"AREA\"";
			ResultSet result = instruccion.executeQuery(sql);
			while (result.next()){
				try{
					String ipAddress = result.getString(6);
					// The S/N value is resolved as a host. A failed lookup or probe throws, and
					// the catch sets "  -  ". Each isReachable waits up to 100 ms, and the frame
					// is not shown until the loop ends.
					InetAddress inet = InetAddress.getByName(ipAddress);
					if(inet.isReachable(100))
						stat="Online";
					else
						stat="  -  ";
				}
				catch(Exception e){
					stat="  -  ";
				}
				// The values follow the columnas order: the six query columns, then the computed
				// status.
				String[] items = {result.getString(1),result.getString(2),result.getString(3),result.getString(4),result.getString(5),result.getString(6),stat};
				model.addRow(items);
				stat="";
			}
			result.close();
			instruccion.close();
			conexion.close();
			}
		}
		catch(ClassNotFoundException | SQLException e){
			e.printStackTrace();
			JOptionPane.showMessageDialog(frmMfgStorageAnd, e);
		}
		scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 11, 764, 510);
		frmMfgStorageAnd.getContentPane().add(scrollPane);
		// The table is created after the model is filled, so it opens with every loaded row.
		table = new JTable(model);
		scrollPane.setViewportView(table);
	}
}
