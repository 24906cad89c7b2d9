/*
 * Builds the Swing window for pushing a selected file to nearby Bluetooth devices over OBEX
 * through the manager's push server. The constructor builds the widgets, fills the device list
 * from the push server's device table, then sets labels, combo items and window placement. The
 * list must exist before initUi runs and before the address lookup. Each list row is a
 * ProgressPanel whose status text holds the device address, and that address is the key used to
 * find the ObexService in the push server's table when a row is selected, checked, retyped or
 * deleted. A row's check box mirrors that service's busy flag, and the flag in turn decides
 * whether deploying is allowed.
 */
package VN.tellazo.tienthinh.Eman.Utils.pcObexPush;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import VN.tellazo.tienthinh.Eman.Environment.Errors.ErrorDisplay;

public class BTServerFrame extends javax.swing.JFrame implements ActionListener, MouseListener, WindowListener, ListSelectionListener {

    /**
     * These are the only strings the type combo holds after initUi. valueChanged selects the
     * service's type string in it, and typeComboActionPerformed writes the chosen string back to
     * the service.
     */
    protected static final String[] deviceTypes = { "Unknown", "Java-enable", "Android", "BlackBerry", "iPhone" };
    
    BluetoothManager manager;
    /**
     * Static, so every frame of this class shares it. initUi and clearLog reset it, and appendLog
     * wipes the log area once it reaches 500.
     */
    private static int logLineCount = 0;
    private javax.swing.JPanel logPanel;
    private javax.swing.JButton searchButton;
    private javax.swing.JTextArea infoArea;
    private javax.swing.JPanel infoPanel;
    javax.swing.JCheckBox autoDeployCheckBox;
    private javax.swing.JButton clearLogButton;
    private javax.swing.JTextField addressField;
    private javax.swing.JButton deleteAllButton;
    private javax.swing.JButton deleteSelectedButton;
    private javax.swing.JButton deployButton;
    private javax.swing.JPanel rightPanel;
    private javax.swing.JPanel progressPanel;
    private javax.swing.JComboBox typeCombo;
    javax.swing.JTextArea detailArea;
    javax.swing.JList deviceList;
    private javax.swing.JPanel leftPanel;
    private javax.swing.JLabel iconLabel;
    private javax.swing.JPanel mainPanel;
    private javax.swing.JLabel typeLabel;
    private javax.swing.JLabel deviceLabel;
    private javax.swing.JLabel addressLabel;
    private javax.swing.JPanel deployPanel;
    private javax.swing.JPanel typePanel;
    private javax.swing.JPanel deviceListPanel;
    private javax.swing.JPanel detailPanel;
    private javax.swing.JPanel addressPanel;
    private javax.swing.JScrollPane detailScroll;
    private javax.swing.JScrollPane listScroll;
    private javax.swing.JScrollPane logScroll;
    private javax.swing.JSplitPane topSplit;
    private javax.swing.JSplitPane mainSplit;
    private javax.swing.JSplitPane listSplit;
    private javax.swing.JToolBar deployToolBar;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JPanel logButtonPanel;
    private javax.swing.JTextArea logArea;
    private javax.swing.JProgressBar progressBar;

    /** Creates new form BTServerFrame */
    public BTServerFrame(BluetoothManager manager) {
    	// Any exception from the steps below is passed to ErrorDisplay and swallowed, which leaves
    	// the later steps undone.
    	try {	
	        this.manager = manager;
	        initComponents();
	        loadDevices();
	        initUi();
	        // The returned address is discarded. The call is here only to record a
	        // BluetoothStateException as the manager's init error.
	        try {
	            BluetoothManager.getLocalAddress();
	        } catch (javax.bluetooth.BluetoothStateException ex) {
	            Logger.getLogger(BTServerFrame.class.getName()).log(Level.SEVERE, null, ex);
	            manager.setInitError(ex.getMessage());
	        }
	        // Restores the auto-deploy check state from user preferences for this package,
	        // defaulting to unchecked.
	        Preferences preference = Preferences.userNodeForPackage(BTServerFrame.class);
	        autoDeployCheckBox.setSelected(preference.getBoolean("auto_bt_deploy_app_checked", false));
    	} catch (Exception e) {
    		ErrorDisplay.logError("BTServerFrame Error: " + e.toString());
    	}
    }

    /**
     * Builds the widget tree. The address bar sits at the top, and a vertical split holds the
     * deploy/info panel above a second split of device pane over log pane. It must run before
     * loadDevices, which uses deviceList, progressBar and iconLabel.
     */
    private void initComponents() {
        addressPanel = new JPanel();
        addressLabel = new JLabel();
        addressField = new JTextField();
        mainPanel = new JPanel();
        topSplit = new JSplitPane();
        infoPanel = new JPanel();
        deployToolBar = new JToolBar();
        autoDeployCheckBox = new JCheckBox();
        deployPanel = new JPanel();
        deployButton = new JButton();
        infoArea = new JTextArea();
        rightPanel = new JPanel();
        mainSplit = new JSplitPane();
        leftPanel = new JPanel();
        toolBar = new JToolBar();
        searchButton = new JButton();
        deleteSelectedButton = new JButton();
        deleteAllButton = new JButton();
        progressPanel = new JPanel();
        iconLabel = new JLabel();
        progressBar = new JProgressBar();
        deviceListPanel = new JPanel();
        listSplit = new JSplitPane();
        detailPanel = new JPanel();
        detailScroll = new JScrollPane();
        detailArea = new JTextArea();
        deviceLabel = new JLabel();
        typePanel = new JPanel();
        typeLabel = new JLabel();
        typeCombo = new JComboBox();
        listScroll = new JScrollPane();
        deviceList = new JList();
        logPanel = new JPanel();
        logScroll = new JScrollPane();
        logArea = new JTextArea();
        logButtonPanel = new JPanel();
        clearLogButton = new JButton();

        setAlwaysOnTop(true);
        // The icon is resolved relative to this class's package.
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("icon.png")));

        addressPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        addressLabel.setText("Bluetooth Address: ");
        addressPanel.add(addressLabel);

        addressField.setEditable(false);
        addressField.setMinimumSize(new Dimension(120, 20));
        addressField.setPreferredSize(new Dimension(120, 20));
        addressPanel.add(addressField);

        getContentPane().add(addressPanel, BorderLayout.NORTH);

        mainPanel.setPreferredSize(new Dimension(439, 359));
        mainPanel.setLayout(new BorderLayout());

        // Leaves 120 pixels for the deploy toolbar and info text above the device and log panes.
        topSplit.setDividerLocation(120);
        topSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);

        infoPanel.setPreferredSize(new Dimension(526, 50));
        infoPanel.setLayout(new BorderLayout());

        deployToolBar.setBackground(new Color(255, 255, 255));
        deployToolBar.setFloatable(false);
        deployToolBar.setRollover(true);
        deployToolBar.setMargin(new Insets(0, 10, 0, 10));
        deployToolBar.setMinimumSize(new Dimension(536, 32));
        deployToolBar.setPreferredSize(new Dimension(526, 32));

        autoDeployCheckBox.setFont(new Font("Tahoma", Font.BOLD, 12));
        autoDeployCheckBox.setFocusable(false);
        autoDeployCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
        autoDeployCheckBox.setOpaque(false);
        autoDeployCheckBox.setVerticalTextPosition(SwingConstants.BOTTOM);
        deployToolBar.add(autoDeployCheckBox);

        deployPanel.setBackground(new Color(255, 255, 255));
        deployPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));

        deployButton.setBackground(new Color(255, 255, 255));
        deployButton.setIcon(new ImageIcon(getClass().getResource("/res/bmp/bt-on16x16.png")));
        deployButton.setText("Deploy now");
        deployButton.setToolTipText("Deploy now");
        // Starts disabled; updateDeployButton decides when it may be enabled.
        deployButton.setEnabled(false);
        deployButton.setFocusable(false);
        deployButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        deployButton.setMaximumSize(new Dimension(160, 28));
        deployButton.setMinimumSize(new Dimension(57, 28));
        deployButton.setPreferredSize(new Dimension(120, 28));
        deployButton.setVerticalTextPosition(SwingConstants.TOP);
        deployButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deployButtonActionPerformed(evt);
            }
        });
        deployPanel.add(deployButton);

        deployToolBar.add(deployPanel);

        infoPanel.add(deployToolBar, BorderLayout.NORTH);

        infoArea.setColumns(20);
        infoArea.setEditable(false);
        infoArea.setRows(5);
        infoArea.setText("<Empty>");
        infoPanel.add(infoArea, BorderLayout.CENTER);

        topSplit.setLeftComponent(infoPanel);

        rightPanel.setLayout(new BorderLayout());

        mainSplit.setDividerLocation(250);
        mainSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);

        leftPanel.setLayout(new BorderLayout());

        toolBar.setBackground(new Color(255, 255, 255));
        toolBar.setFloatable(false);
        toolBar.setRollover(true);

        searchButton.setBackground(new Color(255, 255, 255));
        searchButton.setIcon(new ImageIcon(getClass().getResource("/res/bmp/Zoom16.gif")));
        searchButton.setText("Search devices");
        searchButton.setToolTipText("Delete the selected device");
        searchButton.setFocusable(false);
        searchButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        searchButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                searchButtonActionPerformed(evt);
            }
        });
        toolBar.add(searchButton);

        deleteSelectedButton.setIcon(new ImageIcon(getClass().getResource("/res/bmp/del.png")));
        deleteSelectedButton.setText("Delete selected device");
        deleteSelectedButton.setFocusable(false);
        deleteSelectedButton.setHorizontalAlignment(SwingConstants.RIGHT);
        deleteSelectedButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        deleteSelectedButton.setOpaque(false);
        deleteSelectedButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteSelectedButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteSelectedButtonActionPerformed(evt);
            }
        });
        toolBar.add(deleteSelectedButton);

        deleteAllButton.setIcon(new ImageIcon(getClass().getResource("/res/bmp/deactivate.png")));
        deleteAllButton.setText("Delete all device");
        deleteAllButton.setFocusable(false);
        deleteAllButton.setHorizontalAlignment(SwingConstants.RIGHT);
        deleteAllButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        deleteAllButton.setOpaque(false);
        deleteAllButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        deleteAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteAllButtonActionPerformed(evt);
            }
        });
        toolBar.add(deleteAllButton);

        progressPanel.setBackground(new Color(255, 255, 255));
        progressPanel.setLayout(new BorderLayout());

        iconLabel.setIcon(new ImageIcon(getClass().getResource("icon.png")));
        progressPanel.add(iconLabel, BorderLayout.WEST);

        progressBar.setStringPainted(true);
        progressPanel.add(progressBar, BorderLayout.CENTER);

        toolBar.add(progressPanel);

        leftPanel.add(toolBar, BorderLayout.NORTH);

        deviceListPanel.setLayout(new BorderLayout());

        listSplit.setDividerLocation(350);
        listSplit.setLastDividerLocation(400);

        detailPanel.setLayout(new BorderLayout());

        detailArea.setColumns(20);
        detailArea.setLineWrap(true);
        detailArea.setRows(5);
        detailScroll.setViewportView(detailArea);

        detailPanel.add(detailScroll, BorderLayout.CENTER);

        deviceLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
        deviceLabel.setText(" Bluetooth device");
        deviceLabel.setMaximumSize(new Dimension(101, 20));
        deviceLabel.setMinimumSize(new Dimension(101, 20));
        deviceLabel.setPreferredSize(new Dimension(101, 20));
        detailPanel.add(deviceLabel, BorderLayout.NORTH);

        typePanel.setLayout(new BorderLayout());

        typeLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
        typeLabel.setText(" Type: ");
        typeLabel.setPreferredSize(new Dimension(60, 24));
        typePanel.add(typeLabel, BorderLayout.WEST);

        // Placeholder items that initUi replaces with deviceTypes.
        typeCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        typeCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                typeComboActionPerformed(evt);
            }
        });
        typePanel.add(typeCombo, BorderLayout.CENTER);

        detailPanel.add(typePanel, BorderLayout.SOUTH);

        listSplit.setRightComponent(detailPanel);

        listScroll.setViewportView(deviceList);

        listSplit.setLeftComponent(listScroll);

        deviceListPanel.add(listSplit, BorderLayout.CENTER);

        leftPanel.add(deviceListPanel, BorderLayout.CENTER);

        mainSplit.setLeftComponent(leftPanel);

        logPanel.setLayout(new BorderLayout());

        logArea.setColumns(20);
        logArea.setEditable(false);
        logArea.setRows(5);
        logScroll.setViewportView(logArea);

        logPanel.add(logScroll, BorderLayout.CENTER);

        logButtonPanel.setMinimumSize(new Dimension(10, 25));
        logButtonPanel.setName("logMenuBar");
        logButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        clearLogButton.setText("Clear log");
        clearLogButton.setActionCommand("ClearLogText");
        // Stays disabled until appendLog writes a line.
        clearLogButton.setEnabled(false);
        clearLogButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearLogButtonActionPerformed(evt);
            }
        });
        logButtonPanel.add(clearLogButton);

        logPanel.add(logButtonPanel, BorderLayout.SOUTH);

        mainSplit.setRightComponent(logPanel);

        rightPanel.add(mainSplit, BorderLayout.CENTER);

        topSplit.setRightComponent(rightPanel);

        mainPanel.add(topSplit, BorderLayout.CENTER);

        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Sizes the frame to its preferred layout, but initUi then overrides this with a fixed
        // 800x600 bounds.
        pack();
    }

    private void initUi() {
        autoDeployCheckBox.setText("Automatically deploy generated application after the compilation");
        autoDeployCheckBox.addActionListener(new AutoDeployAction(this));
        // Item changes here can reach typeComboActionPerformed, which does nothing while no row is
        // selected.
        typeCombo.removeAllItems();
        for (int i=0; i<deviceTypes.length; i++) {
            typeCombo.addItem(deviceTypes[i]);
        }
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres an 800x600 window. On a 1920x1080 screen, x = (1920-800)/2 = 560 and y =
        // (1080-600)/2 = 240.
        setBounds((screenSize.width - 800) / 2, (screenSize.height - 600) / 2, 800, 600);
        logLineCount = 0;
        addWindowListener(this);
    }
    
    /**
     * Rows are matched by address, so a rediscovered device reuses its row. Only the icon is
     * refreshed, and the label and check box are kept. A device with no matching row gets a new
     * row appended. The linear scan costs one comparison per existing row.
     */
    public final ProgressPanel addDevice(ObexService item) {
        String itemAddress = item.getAddress();
        ListModel listModel = deviceList.getModel();
        int count = listModel.getSize();
        for (int i = 0; i < count; i++) {
            ProgressPanel tempProgress = (ProgressPanel) listModel.getElementAt(i);
            if (tempProgress.getStatusText().equals(itemAddress)) {
                if (item.isDeployable()) {
                    // A deployable service gets the phone icon, and any other service gets the off
                    // icon.
                    tempProgress.setIcon(manager.phoneIcon);
                } else {
                    tempProgress.setIcon(manager.offIcon);
                }
                // The list paints rows through the renderer, so changing a panel does not redraw
                // it by itself; the parent repaint forces that.
                deviceList.invalidate();
                deviceList.getParent().repaint();
                return tempProgress;
            }
        }
        ProgressPanel data = new ProgressPanel(deviceList);
        data.setLabelText(item.toString());
        data.setStatusText(itemAddress);
        if (item.isDeployable()) {
            data.setIcon(manager.phoneIcon);
        } else {
            data.setIcon(manager.offIcon);
        }
        ((DefaultListModel)listModel).addElement(data);
        deviceList.invalidate();
        deviceList.getParent().repaint();
        return data;
    }
    
    public final void notifyDiscoveryStop() {
        System.out.println("**** notifyDiscoveryStop ");
        // Passing true lets updateDeployButton run its full check, now that discovery no longer
        // holds the server.
        updateDeployButton(true);
    }

    /**
     * Registers the list's model, renderer and listeners, so it must run once per frame; a second
     * call would add duplicate listeners. Hashtable key order is unspecified, so row order does
     * not follow discovery order.
     */
    private void loadDevices() {
        try {
            DefaultListModel listModel = new DefaultListModel();
            Hashtable deviceTable = manager.getPushServer().getDeviceTable();
            if (deviceTable.size() > 0) {
                Enumeration devices = deviceTable.keys();
                while (devices.hasMoreElements()) {
                    String key = (String) devices.nextElement();
                    ObexService item = (ObexService) deviceTable.get(key);
                    ProgressPanel data = new ProgressPanel(deviceList);
                    data.setLabelText(item.toString());
                    data.setStatusText(item.getAddress());
                    if (item.isDeployable()) {
                        data.setIcon(manager.phoneIcon);
                    } else {
                        data.setIcon(manager.offIcon);
                    }
                    // The check box starts in the service's stored busy state, keeping the row and
                    // the service in step.
                    data.setCheckBoxSelected(item.isBusy());
                    listModel.addElement(data);
                }
            }
            deviceList.setModel(listModel);
            deviceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            deviceList.setCellRenderer(new DeviceCellRenderer(this));
            deviceList.addListSelectionListener(this);
            deviceList.addMouseListener(this);
            // Gives the push server this frame's progress bar and icon label so it can report
            // transfers directly.
            manager.getPushServer().setProgressComponents(progressBar, iconLabel);
        } catch (Exception er) {
            // An exception here only prints its stack trace, and the steps after the failing one
            // in this block are skipped.
            er.printStackTrace();
        }
        try {
            // If the adapter state cannot be read, the field shows "unavailable", an error dialog
            // appears and the message is recorded as the manager's init error.
            addressField.setText(BluetoothManager.getLocalAddress());
        } catch (javax.bluetooth.BluetoothStateException ex) {
            addressField.setText("unavailable");
            JOptionPane.showMessageDialog(this,
                    "Bluetooth state error! " +ex.getMessage()+
                    "\nPlease verify if your Bluetooth dongle is well available or not?"
                    + "\n     . If not please make your bluetooth dongle available then restart the application."
                    + "\n     . Otherwise please contact us at support@vendor.example.",
                    "Bluetooth ERROR",
                    JOptionPane.ERROR_MESSAGE);
            manager.setInitError(ex.getMessage());
        }
        addressField.setEditable(false);
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Skips intermediate events while the selection is still changing, so each final selection
        // is handled once.
        if (e.getValueIsAdjusting()) {
            return;
        }
        Object source = e.getSource();
        if (source == deviceList) {
            ProgressPanel progress = (ProgressPanel)deviceList.getSelectedValue();
            if (progress != null) {
                Hashtable deviceTable = manager.getPushServer().getDeviceTable();
                // The row's status text is the address key into the device table. Rows whose
                // service is gone leave the details unchanged.
                ObexService serv = (ObexService)deviceTable.get(progress.getStatusText());
                if (serv != null) {
                    detailArea.setText(serv.describe());
                    // Selecting the type can trigger typeComboActionPerformed, which writes the
                    // selected string back to this same service.
                    typeCombo.setSelectedItem(serv.getDeviceType());
                }
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Prefixes the text with a timestamp padded by hand to dd/MM/yyyy HH:mm:ss. For example, hour
     * 9 and minute 7 give "09:07".
     */
    protected final void appendLog(String text) {

        StringBuffer buf = new StringBuffer(20);
        Calendar cal = Calendar.getInstance();
        if (cal.get(Calendar.DAY_OF_MONTH)>9) {
            buf.append(cal.get(Calendar.DAY_OF_MONTH));
        } else {
            buf.append("0").append(cal.get(Calendar.DAY_OF_MONTH));
        }
        // Calendar.MONTH counts from 0, so 1 is added: MONTH 0 prints as "01".
        buf.append("/");  // month is 0 based
        if (cal.get(Calendar.MONTH)+1 > 9) {
            buf.append(cal.get(Calendar.MONTH)+1);
        } else {
            buf.append("0").append(cal.get(Calendar.MONTH)+1);
        }
        buf.append("/").append(cal.get(Calendar.YEAR)).append(" ");
        if (cal.get(Calendar.HOUR_OF_DAY) > 9) {
            buf.append(cal.get(Calendar.HOUR_OF_DAY));
        } else {
            buf.append("0").append(cal.get(Calendar.HOUR_OF_DAY));
        }
        buf.append(":");
        if (cal.get(Calendar.MINUTE) > 9) {
            buf.append(cal.get(Calendar.MINUTE));
        } else {
            buf.append("0").append(cal.get(Calendar.MINUTE));
        }
        buf.append(":");
        if (cal.get(Calendar.SECOND) > 9) {
            buf.append(cal.get(Calendar.SECOND));
        } else {
            buf.append("0").append(cal.get(Calendar.SECOND));
        }
        buf.append("   ").append(text).append("\n");
        if (logArea == logArea) {
            // Once the counter has reached 500, the area is wiped and the counter reset before
            // appending, so the log restarts with this line.
            if (logLineCount < 500) {
                logLineCount++;
            } else {
                clearLog();
            }
        }
        logArea.append(buf.toString());
        // Moving the caret to the end keeps the newest line scrolled into view.
        logArea.setCaretPosition(logArea.getText().length());
        // Re-enables the button even right after clearLog disabled it, since the area now holds
        // this line.
        clearLogButton.setEnabled(true);
    }

    final void clearLog() {
        logArea.setText(""); //NOI18N
        logLineCount = 0;
        clearLogButton.setEnabled(false);
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void windowClosing(WindowEvent e) {
        System.out.println("windowClosing");
        // Stops the push server when the user closes the window. Hiding or disposing of the frame
        // follows its default close operation, which this class does not change.
        manager.getPushServer().shutdown();
        
    }

    @Override
    public void windowClosed(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

    protected final void setInfo(String text) {
        infoArea.setText(text);
    }

    /**
     * Enables the button only when all of these hold: newStat is true, the server is idle, a file
     * is selected, and at least one device in the table is marked busy (checked). Passing false
     * always disables it. For example, with a file selected, an idle server and three devices,
     * none of them checked, the button stays disabled.
     */
    protected final void updateDeployButton(boolean newStat) {
        boolean enabled = newStat;
        if (enabled) {
            enabled = !manager.getPushServer().isBusy();
        }
        if (enabled) {
            enabled = (manager.getSelectedFile() != null);
        }
        if (enabled) {
            Hashtable deviceTable = manager.getPushServer().getDeviceTable();
            enabled = (deviceTable.size() > 0);
            if (enabled) {
                // Reset to false so the button is enabled only if the loop finds a checked device.
                enabled = false;
                Enumeration devices = deviceTable.keys();
                while (devices.hasMoreElements()) {
                    String key = (String) devices.nextElement();
                    ObexService item = (ObexService) deviceTable.get(key);
                    if (item.isBusy()) {
                        enabled = true;
                        break;
                    }
                }
            }
        }
        deployButton.setEnabled(enabled);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The result is -1 when the list is empty, and such clicks are ignored.
        int index = deviceList.locationToIndex(e.getPoint());
        if (index < 0) {
            return;
        }
        Rectangle checkBounds = deviceList.getCellBounds(index, index);
        // Only clicks within checkBoxWidth of the cell's left edge toggle the row. With the cell
        // at x 0 and a width of 21, a click at x 15 toggles and a click at x 40 does not.
        if (e.getX() > checkBounds.x + checkBoxWidth) {
            return;
        }
        toggleCheckBox(index);
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
    
    /**
     * Width of a default check box, used as the clickable zone at the left of each row.
     */
    private int checkBoxWidth = new JCheckBox().getPreferredSize().width;
    private DecimalFormat df = new DecimalFormat("#.00");
    
    /**
     * Flips the row's check box and copies the new state into the service's busy flag, which is
     * the flag updateDeployButton scans.
     */
    private void toggleCheckBox(int index) {
        
        if (index >= 0) {
            ListModel listModel = deviceList.getModel();
            ProgressPanel progress = (ProgressPanel) listModel.getElementAt(index);
            if (progress != null) {
                progress.toggleCheckBox();
                Hashtable deviceTable = manager.getPushServer().getDeviceTable();
                ObexService serv = (ObexService)deviceTable.get(progress.getStatusText());
                if (serv != null) {
                    serv.setBusy(progress.isCheckBoxSelected());
                }
                // Checking a row while the button is already enabled cannot disable it. Any other
                // case, such as unchecking the last checked row, needs a full recheck.
                if (progress.isCheckBoxSelected() && deployButton.isEnabled()) {
                    //NO NEED TO UPDATE
                } else {
                    updateDeployButton(true);
                }
                deviceList.invalidate();
                deviceList.getParent().repaint();
            }
        }
    }

    public final boolean isAutoDeployChecked() {
        return autoDeployCheckBox.isSelected();
    }

    private void deployButtonActionPerformed(ActionEvent evt) {
        // On a successful start the button is disabled. Later updateDeployButton(true) calls, such
        // as from notifyDiscoveryStop or a check-box toggle, can enable it again.
        if (manager.getSelectedFile() != null && manager.getPushServer().deploy(this, manager.getSelectedFile())) {
            updateDeployButton(false);
        }
    }

    private void searchButtonActionPerformed(ActionEvent evt) {
        // Old rows and server entries are cleared first so the search starts from an empty table
        // and addDevice builds fresh rows.
        if (deviceList.getModel() != null && ((DefaultListModel) deviceList.getModel()).size() > 0) {
            manager.getPushServer().clearDevices();
            ((DefaultListModel) deviceList.getModel()).clear();
            detailArea.setText("");
            deviceList.invalidate();
            deviceList.getParent().repaint();
        }
        if (manager.getPushServer().searchDevices(this)) {
            // Disables deploying while the search runs; notifyDiscoveryStop rechecks when it ends.
            updateDeployButton(false);
        }
    }

    private void deleteSelectedButtonActionPerformed(ActionEvent evt) {
        ProgressPanel progress = (ProgressPanel) deviceList.getSelectedValue();
        if (progress != null) {
            int answer = JOptionPane.showConfirmDialog(this,
                    "Would you like to delete the selected device from your device list?",
                    "Delete the selected device", JOptionPane.YES_NO_OPTION);
            if (answer == JOptionPane.YES_OPTION) {
                // The entry is removed from the server table by address and from the model by
                // index. The list allows a single selection, so the selected index is this row.
                manager.getPushServer().removeDevice(progress.getStatusText());
                ((DefaultListModel) deviceList.getModel()).remove(deviceList.getSelectedIndex());
                detailArea.setText("");
                // Clearing the selection keeps valueChanged and typeComboActionPerformed from
                // acting on a removed row.
                deviceList.setSelectedIndex(-1);
                deviceList.invalidate();
                deviceList.getParent().repaint();
            }
            return;
        }
        JOptionPane.showMessageDialog(this, "No selected device", "Delete the selected device",
                JOptionPane.ERROR_MESSAGE);
    }

    private void deleteAllButtonActionPerformed(ActionEvent evt) {
        // An empty list shows an error dialog instead of a confirmation.
        if (deviceList.getModel() != null && ((DefaultListModel) deviceList.getModel()).size() > 0) {
            int answer = JOptionPane.showConfirmDialog(this, "Would you like to delete all device?",
                    "Delete all device", JOptionPane.YES_NO_OPTION);
            if (answer == JOptionPane.YES_OPTION) {
                manager.getPushServer().clearDevices();
                ((DefaultListModel) deviceList.getModel()).clear();
                detailArea.setText("");
                deviceList.invalidate();
                deviceList.getParent().repaint();
            }
            return;
        }
        JOptionPane.showMessageDialog(this, "No device!", "Delete all device", JOptionPane.ERROR_MESSAGE);
    }

    private void typeComboActionPerformed(ActionEvent evt) {
        ProgressPanel progress = (ProgressPanel) deviceList.getSelectedValue();
        if (progress != null) {
            Hashtable deviceTable = manager.getPushServer().getDeviceTable();
            ObexService serv = (ObexService) deviceTable.get(progress.getStatusText());
            if (serv != null) {
                // Stores the chosen string, one of deviceTypes, on the selected row's service.
                serv.setDeviceType((String) ((JComboBox) evt.getSource()).getSelectedItem());
            }
        }
    }

    private void clearLogButtonActionPerformed(ActionEvent evt) {
        clearLog();
    }

}
