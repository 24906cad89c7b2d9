/*
 * Reads license certificates through the de.schlichtherle licensing library, decides whether the
 * program may run, and keeps tamper-check state in two stores: user Preferences (the node for
 * ApplicationManager's package and its parent) and the "Appproperties" group of SystemResources.
 * parseLicenseContent must run before any check, because it fills the fields that verifyLicense,
 * verifyKeyLicense and the getters read. It takes the edition, license type, holder name, drive
 * number, product id and purchase id from the certificate's holder and info strings. Timestamps
 * are written as letter strings by encodeTime, and an activation code is stored as the gap between
 * two such timestamps. activateLicense drives the install dialogs and, for business licenses, asks
 * a web service for a code through requestActivationCode.
 */
package VN.tellazo.tienthinh.Eman.Application;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;
import VN.tellazo.tienthinh.Eman.Views.windows.WindowManager;

import de.schlichtherle.license.LicenseContent;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * The fields describe the most recently parsed certificate, so every caller sees whatever the last
 * parseLicenseContent call left behind.
 */
public class LicenseVerifier {
    
    private String edition = ""; //NON-NLS
    private String purchaseId = ""; //NON-NLS
    /**
     * The manager is built once in the constructor and shared by every verify method; they all
     * read the current certificate back through licenseManager.a().
     */
    private de.schlichtherle.license.l licenseManager;
    private String trialInfo = ""; //NON-NLS
    // 0: trial, 1: personal, 2: business
    private int licenseType;
    private String holderName;
    private String runningNo;
    private String productId;
    /**
     * Stays -1 until a certificate with an expiry date is parsed; certificates with no expiry date
     * leave the previous value in place.
     */
    private int daysRemaining = -1;

    public final String getEdition() {
        return edition;
    }
    
    protected final String getPurchaseId() {
        return purchaseId;
    }
    
    protected final String getTrialInfo() {
        return trialInfo;
    }
    
    /**
     * Returns an empty string for zero or negative values, so the default -1, an expired
     * certificate and the last partial day all show nothing.
     */
    protected final String getRemainingText() {
        if (daysRemaining > 0)
            return "License : " + daysRemaining + " days remaining";
        return "";
    }
    
    /**
     * Type 0 is also the value before any parse and the fallback for a holder string with no type
     * tag, so those cases count as trial too.
     */
    protected final boolean isTrialLicense() {
        if (licenseType == 0)
            return true;
        return false;
    }
    
    /**
     * The licensing manager is built from a LicenseConfig instance, and the verify methods read
     * certificates only through it.
     */
    public LicenseVerifier() {
        LicenseConfig config = new LicenseConfig();
        licenseManager = new de.schlichtherle.license.l(config);
    }
    
    /**
     * Returns true only after a chosen file passes both verifyLicenseFile and verifyLicense and
     * the activation record has been written; cancelling the file chooser returns false at once.
     */
    protected final boolean activateLicense() {
        try {
            // install the key licence file
            int retval;
            String licenseFile;
            // Only an explicit No on the retry prompt ends the loop; Yes, or closing the prompt
            // (CLOSED_OPTION), opens the file chooser again.
            do {
                licenseFile = chooseLicenseFile();
                if (licenseFile != null) {
                    // The false flag selects the branch that rejects trial keys and listed holder
                    // names rather than the stored-trial branch.
                    if (verifyLicenseFile(licenseFile, false)) {
                        // Activation is re-checked here only for personal licenses (type 1);
                        // firstInstalling true lets a purchase id that differs from the stored one
                        // pass in isActivatedHere.
                        if (verifyLicense(licenseType == 1, true)) {

                            // Type 2 needs a server answer of 31975 before it is accepted; types 0
                            // and 1 are recorded locally with 63524 and need no network.
                            if (licenseType == 2) {
                                // business license
                                retval = JOptionPane.showConfirmDialog(null, "The application should be activated.\n"
                                        + "Please verify that the PC is online then choose YES to activate the key license.", //NON-NLS
                                        "License Activation Resquest", JOptionPane.YES_NO_OPTION);	//NON-NLS
                                if (retval == JOptionPane.YES_OPTION) {
                                    // Request id 1 asks the service to activate; any other reply,
                                    // including -1 for a network or parse failure, is treated as a
                                    // No.
                                    if (requestActivationCode(1) 
                                            == 31975) {
                                        storeActivation(31975);
                                    } else
                                        retval = JOptionPane.NO_OPTION;
                                }
                                // A refused dialog and a failed server request both end here,
                                // recording 26589 so that isActivatedHere later rejects this
                                // business license.
                                if (retval != JOptionPane.YES_OPTION) {
                                    storeActivation(26589);
                                    JOptionPane.showMessageDialog(null, 
                                            "Please try to reinstall your key license, or contact your administrator.", //NON-NLS
                                            "License Activation Fail!", //NON-NLS
                                            JOptionPane.ERROR_MESSAGE);
                                    return false;		
                                }
                            } else { // trial or personal license
                                // store activation code
                                storeActivation(63524);
                            }
                            // When verifyLicense returns false, control skips this return and
                            // falls through to the retry prompt.
                            return true;
                        }
                    } else {
                        // uninstall the invalid key licence
                            licenseManager.b();
                    } 
                } else
                    // no key licence file choosed
                    return false;
                // the key licence file is invalid, retry to install another key licence file?
                retval = JOptionPane.showConfirmDialog(null, 
                        buildMessagePanel("Would you like to retry to instal another license key?"), 
                        "Orbis Key Licence Instal FAIL!", JOptionPane.YES_NO_OPTION);
            } while (retval != JOptionPane.NO_OPTION);
        } catch (Exception ex) {
            // An exception ends the whole install loop; the stack trace is printed and false
            // returned without a dialog.
            ex.printStackTrace();   }
        return false;
    }

    /**
     * With validatingStored false it checks a file the user picked; with true it checks the
     * bundled trial file and may create the first clock and trial-end stamps. Any exception shows
     * its message and yields false.
     */
    private boolean verifyLicenseFile(String licenseFilePath, boolean validatingStored) {
        LicenseContent content;
        boolean licenceValidation = true;
        try {
            File licenseFile = new File(licenseFilePath);
                licenseManager.a(licenseFile);
            content = licenseManager.a();
            // Refreshes licenseType, holderName and the other fields before the checks below read
            // them.
            parseLicenseContent(content);
            Preferences pref = Preferences.userNodeForPackage(ApplicationManager.class);
            // The stored-trial branch returns in every case and never reaches the holder-name test
            // further down.
            if (validatingStored) {
                long licStoreTime = 0;
                String licenceStored = pref.get("Usd_DttsLe_aea", null);
                if (licenceStored != null && !licenceStored.equals("") && !licenceStored.equals("0"))
                    licStoreTime = decodeTime(licenceStored);
                long toolStoreTime = loadStoredTime("NgafyuwsGnujdiouctsal");
                // A trial is accepted only while neither clock stamp exists; once stamps are
                // written, a later call with the same file shows the error and returns false.
                if ((licStoreTime == 0) && (toolStoreTime == 0) && licenseType == 0) {
                    // create time stored property to check system clock
                    long licTime = System.currentTimeMillis();
                    licenceStored = encodeTime(licTime);
                    pref.put("Usd_DttsLe_aea", licenceStored);
                    SystemResources.putValue("Appproperties", "NgafyuwsGnujdiouctsal", licenceStored);
                    // The trial end is written as the current time plus 864000000 minus
                    // 1138787631285; checkTrialPeriod subtracts the same 1138787631285 from the
                    // current time before comparing.
                    if (content.getNotAfter() == null) {
                        // store trial expiration time
                        licTime += 864000000 - 1138787631285L;
                        licenceStored = encodeTime(licTime);
                        pref.put("N_tfttr_DAeoae", licenceStored);
                        SystemResources.putValue("Appproperties", "Ojcowuwddgnufdapresyagnnay", licenceStored);
                    }
                    return true;
                }
                JOptionPane.showMessageDialog(null, buildMessagePanel("Instal key licence error!!!"), 
                        " License Verify Problem", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Outside the stored-trial branch, a certificate with an expiry date is refused unless
            // it is personal, and any trial certificate is refused.
            if ((content.getNotAfter() != null && licenseType != 1)
                    || licenseType == 0) {
                // be sure to stored time of key licenses clears
                pref.putLong("Usd_DttsLe_aea", -1);
                SystemResources.putValue("Appproperties", "NgafyuwsGnujdiouctsal", "-1");
                JOptionPane.showMessageDialog(null, buildMessagePanel("Instal key licence error: trial key!"), //NON-NLS
                        " License Verify Problem", JOptionPane.ERROR_MESSAGE);
                return false;
            } else if (holderName.equals("Free License")
                    || (("#Anna Sample#" //NON-NLS
                            + "Widgetworks.example#" //NON-NLS
                            + "John   Placeholder#" //NON-NLS
                            + "ACME ACME#" //NON-NLS
                            + "Marco Esempio#" //NON-NLS
                            + "Gary(Demo Design) Testerson#" //NON-NLS
                            + "Demo Trading (PTY) Ltd#" //NON-NLS
                            + "Ravi  Sampleman#" //NON-NLS
                            + "Moe Testman#" //NON-NLS
                            + "Luca Beispiel#" //NON-NLS
                            + "Tom Dummy#" //NON-NLS
                            + "MARIA  EJEMPLO MUESTRA#" //NON-NLS
                            + "Piet   Fictus#" //NON-NLS
                            + "Rob Samplerson#" //NON-NLS
                            + "Dave Testwood#" //NON-NLS
                            + "#").indexOf(holderName) > -1)) { //NON-NLS
                // The test is a substring search over the '#'-joined list, so a holder name
                // matches when it occurs anywhere in that text, not only as a whole entry.
                licenceValidation = false;	
            }
        } catch (Exception ex) {
            // Parse errors and exceptions from the licensing manager both land here, so the user
            // sees the exception text and the method returns false.
            licenceValidation = false;
            JOptionPane.showMessageDialog(null, "Instal key licence error: " + ex.getLocalizedMessage(), //NON-NLS
                            " License Verify Problem", JOptionPane.ERROR_MESSAGE);
        }
        return licenceValidation;
    }

     private String chooseLicenseFile() {
        String licFilePath = null;
        JFileChooser licChooser = new JFileChooser(ApplicationManager.currentDirectory);
        licChooser.setDialogType(JFileChooser.OPEN_DIALOG);
        licChooser.setDialogTitle("Orbis Licence File Chooser");	//NON-NLS
        FileFilter extendedFilter = new LicenseFileFilter(this);
        licChooser.addChoosableFileFilter(extendedFilter);
        int retVal = licChooser.showOpenDialog(WindowManager.getInstance().getFocusedWindow());

        // check if user selected a file other than cancelling the dialog
        if (retVal == JFileChooser.APPROVE_OPTION) {
            // check that a file was selected
            File licFile = licChooser.getSelectedFile();
            if (licFile != null) {
                // try to get a canonical path for the file
                try {
                    licFilePath = licFile.getCanonicalPath();
                } catch (IOException exc) {
                } // end of try/catch block
            } // end of if block testing input file validity
        } // end of if block
        return licFilePath;
    }

    /**
     * Runs the checks in a fixed order, and each one runs only while allOK is still true: trial
     * period, clock, holder name, product id, then drive number, activation and purchase id for
     * non-trial licenses.
     */
    protected final boolean verifyLicense(boolean validatingActivation, boolean firstInstalling) {
        LicenseContent content;
        boolean allOK = true;
        try {
            content = licenseManager.a();
            parseLicenseContent(content);

            // check the trial period and the system clock
            if ((content.getNotAfter() == null) && (licenseType == 0)) {
                // Only a trial certificate without its own expiry date is limited by the stored
                // trial-end stamp.
                allOK = checkTrialPeriod();
            }
            if (allOK && ((content.getNotAfter() != null)
                    || ((content.getNotAfter() == null) && (licenseType == 0)))) {
                // The clock check runs for every dated certificate and for undated trials; on
                // success it also moves the stored last-seen time forward.
                allOK = validateClock(content);
            }
            if (allOK)
                allOK = !holderName.equals("Free License");
            // The product id must equal exactly "000000000000"; a missing PRODUCT_ID entry leaves
            // productId null and fails here.
            if (allOK)
                allOK = (productId != null) && productId.equals("000000000000");
            if (allOK && (licenseType != 0)) {
                // The drive number binds a paid license to this machine by comparing it with the
                // RUNNING_NO value from the certificate info.
                String hdSerNo = Eman.readDriveSerialNumber("C:");
                // When the number reader returns one of these two error prefixes, the license
                // passes as long as it carries any RUNNING_NO value.
                if (hdSerNo.startsWith("Erreur CScript") 
                        || hdSerNo.startsWith("CScript Error")) { 
                    allOK = runningNo != null;
                } else {
                    allOK = (runningNo != null) && runningNo.equals(hdSerNo);
                }
                // For type 2 the activation result replaces the drive-number result, so a business
                // license that fails the drive match still passes if isActivatedHere returns true.
                if (validatingActivation && (allOK || (licenseType == 2)))
                    allOK = isActivatedHere(firstInstalling);
                if (allOK)
                    allOK = purchaseId.indexOf("FREE") == -1;
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getLocalizedMessage(), " License Verify Problem", 
                            JOptionPane.ERROR_MESSAGE);
            // Any exception in the checks ends the program after the message is shown.
            System.exit(0);
            return false;
        }
        return allOK;
    }

    /**
     * Reads the trial-end stamp from both stores, copies it to whichever store lacks it, then
     * compares it with the current time shifted by the same offset used when it was written.
     */
    private boolean checkTrialPeriod() {
        boolean allOK = true;
        Preferences pref = Preferences.userNodeForPackage(ApplicationManager.class);
        long prefStoredTime = 0;
        String licenceStored = pref.get("N_tfttr_DAeoae", null);
        if (licenceStored != null && !licenceStored.equals("") && !licenceStored.equals("0"))
            prefStoredTime = decodeTime(licenceStored);
        long toolStoreTime = loadStoredTime("Ojcowuwddgnufdapresyagnnay");
        // Restores a stamp that exists in only one store, so deleting one copy alone does not
        // reset the trial.
        if (prefStoredTime == 0 && toolStoreTime != 0) {
            prefStoredTime = toolStoreTime;
            licenceStored = encodeTime(prefStoredTime);
            pref.put("N_tfttr_DAeoae", licenceStored);
        } else if (toolStoreTime == 0 && prefStoredTime != 0) {
            toolStoreTime = prefStoredTime;
            licenceStored = encodeTime(toolStoreTime);
            SystemResources.putValue("Appproperties", "Ojcowuwddgnufdapresyagnnay", licenceStored);
        }
        // With both stamps present, the trial ends when either copy is at or below the shifted
        // current time, so the earlier of the two decides.
        if (prefStoredTime > 0 && toolStoreTime > 0) {
            long currentTime = System.currentTimeMillis() - 1138787631285L;
            if (prefStoredTime <= currentTime || toolStoreTime <= currentTime) {
                JOptionPane.showMessageDialog(null, buildMessagePanel(
                        "<html>" + //NON-NLS
                            "<head></head>" + //NON-NLS
                            "<body>" + //NON-NLS
                                "<p></p><p>10-day trial period has expired.</p>" + //NON-NLS
                                "<p></p>" + //NON-NLS
                                "<p>Thank you very much for your interesting in Orbis Editor!</p>" + //NON-NLS
                                "<br/>" + //NON-NLS
                            "</body>" + //NON-NLS
                        "</html>" //NON-NLS
                        ), "Orbis Start Problem", 
                                JOptionPane.ERROR_MESSAGE);
                allOK = false;
            }
        } else if (prefStoredTime == -1 || toolStoreTime == -1) {
            // Reached only when a decoded stamp equals -1 while the other is not positive.
            JOptionPane.showMessageDialog(null, buildMessagePanel("Trial key licence error: date expiration error!"),
                    " License Verify Problem", JOptionPane.ERROR_MESSAGE);
            allOK = false;
        }
        return allOK;
    }
    
    /**
     * Builds the panel used as the message in error dialogs: the text on top, a Buy button in the
     * middle and, below it, a read-only field with the drive number and host name next to a Send
     * button.
     */
    private JComponent buildMessagePanel(String message) {
        JLabel warningLabel = new JLabel(message);
        JTextField mailing;
        try {
            mailing = new JTextField("(Orbis Editor Number [" 
                    + Eman.readDriveSerialNumber("C:") + "]) " 
                    + InetAddress.getLocalHost().getHostName());
        } catch (UnknownHostException ex) {
            // If the host name cannot be resolved, the field is rebuilt with the drive number
            // only.
            Logger.getLogger(LicenseVerifier.class.getName()).log(Level.SEVERE, null, ex);
            mailing = new JTextField("(Orbis Editor Number [" 
                    + Eman.readDriveSerialNumber("C:") + "]) ");
        }
        mailing.setEditable(false);
        mailing.setBorder(null);
        JButton sendButton = new JButton("Send"); //NON-NLS
        // The Send and Buy buttons get listeners that hold a reference to this verifier.
        sendButton.addActionListener(new DocumentActionListener2(this));
        // Send is enabled only when the desktop can open a mail client.
        boolean enable = Desktop.isDesktopSupported() 
                && Desktop.getDesktop().isSupported(Desktop.Action.MAIL);
        sendButton.setEnabled(enable);
        JPanel mailPanel = new JPanel();
        mailPanel.add(mailing);
        mailPanel.add(sendButton);
        JButton buyButton = new JButton("Buy now"); //NON-NLS
        buyButton.addActionListener(new DocumentActionListener(this));
        JComponent result = new JPanel(new BorderLayout());
        result.add(warningLabel, BorderLayout.NORTH);
        result.add(buyButton, BorderLayout.CENTER);
        result.add(mailPanel, BorderLayout.SOUTH);
        return result;
    }

    /**
     * Returns 0 when the key is missing or empty in SystemResources, and callers treat 0 as "no
     * stamp stored".
     */
    private long loadStoredTime(String key) {
        String licenceStored = SystemResources.getValue("Appproperties", key); //NON-NLS
        long licenceTime = 0;
        if (licenceStored != null && !licenceStored.equals("")) {
            licenceTime = decodeTime(licenceStored);
        }
        return licenceTime;
    }

    /**
     * Fills every license field from one certificate and builds the HTML summary in trialInfo.
     * Each info key it reads must be followed by a comma, or by '}' for QUANTITY, since the end
     * index comes from that search.
     */
    private void parseLicenseContent(LicenseContent content) {
        // Edition and type are matched as substrings of the whole holder string, in the order
        // listed, so the first tag found wins.
        String holder = content.getHolder().toString();
        if (holder.indexOf("Familial Edition") != -1)
            edition = "Familial Edition";
        else if (holder.indexOf("Professional Edition") != -1)
            edition = "Professional Edition";
        else if (holder.indexOf("Trial Edition") != -1)
            edition = "Trial Edition";
        else 
            edition = "Limited Edition";
        if (content.getNotAfter() != null) {
            // Whole days are found by integer division, which drops the fraction: 36 hours left
            // gives 1, and 20 hours gives 0.
            daysRemaining = (int)((content.getNotAfter().getTime() 
                    - System.currentTimeMillis() ) / (24*60*60*1000L));
        }
        if (holder.indexOf("[T-R-I-A-L]") != -1) //NON-NLS
            licenseType = 0;
        else if (holder.indexOf("[P-E-R-S-O]") != -1) //NON-NLS
            licenseType = 1;
        else if (holder.indexOf("[B-U-S-I-N]") != -1) //NON-NLS
            licenseType = 2;
        else licenseType = 0;
        // The holder name sits between CN=" and , O=; for a holder such as CN="ABC", O=X, the
        // substring is ABC" and the quote is then stripped, leaving ABC.
        int begin = holder.indexOf("CN=\"") + 4; //NON-NLS
        int end;
        if (begin != -1 && (end = holder.indexOf(", O=", begin)) != -1)
            holderName = holder.substring(begin, end).trim();
        else
            return;
        if (holderName.endsWith("\"")) //NON-NLS
            holderName = holderName.substring(0, holderName.length() - 1); 
        // The prefix names the key kind in the summary's first line: "Business " for type 2 and
        // "One " for the rest.
        String licenceKey = "One "; //NON-NLS
        if (licenseType == 2)
            licenceKey = "Business "; //NON-NLS
        StringBuffer strBuff = new StringBuffer();
        String info = content.getInfo();
        // get license key information
        begin = info.indexOf("RUNNING_NO=");
        // runningNo and productId keep their previous values when their keys are missing from the
        // info string.
        if (begin != -1)
            runningNo = info.substring(
                begin + "RUNNING_NO=".length(), info.indexOf(',', begin + 1));
        begin = info.indexOf("PRODUCT_ID=");
        if (begin != -1)
            productId = info.substring(
                begin + "PRODUCT_ID=".length(), info.indexOf(',', begin + 1));
        // The quantity is parsed, but its value is not kept.
        begin = info.indexOf("QUANTITY=");
        if (begin != -1) {
            try {
                Integer.parseInt(info.substring(begin + "QUANTITY=".length(), 
                        info.indexOf('}', begin + 1)));
            } catch (NumberFormatException ex) {}
        }
       
        // extract the info about the user and its product/edition
        strBuff.append("<html><body>"); //NON-NLS
        // The summary starts with a line such as One [Professional Edition] key license for [ABC],
        // followed by a table of address, purchase and contact rows.
        strBuff.append("<p>").append(licenceKey).append("[").append(edition).append("]")
                .append(" key license for ").append("[").append(holderName).append("]").append("</p>"); //NON-NLS
        strBuff.append("<table><tbody>"); //NON-NLS
        strBuff.append("<tr><td>&nbsp;</td>"); //NON-NLS
        strBuff.append("<td valign=top>Address</td>"); //NON-NLS
        strBuff.append("<td><p>"); //NON-NLS
        // The street value runs up to ", L=", so STREET must be followed by a locality entry.
        begin = holder.indexOf("STREET="); //NON-NLS
        if (begin != -1) 
            strBuff.append(holder.substring(begin + "STREET=".length(), holder.indexOf(", L=", begin + 1))).append(' '); //NON-NLS
        strBuff.append("</p>"); //NON-NLS
        strBuff.append("<p>"); //NON-NLS
        // Quotes around the locality are removed at both ends before it is added.
        begin = holder.indexOf(", L="); //NON-NLS
        if (begin != -1) {
            String locality = holder.substring(begin + ", L=".length(), holder.indexOf(",", begin + 1));
            if (locality.startsWith("\"")) //NON-NLS
                locality = locality.substring(1);
            if (locality.endsWith("\"")) //NON-NLS
                locality = locality.substring(0, locality.length() - 1);
            strBuff.append(locality).append(' ');
        }
        begin = holder.indexOf(", ST="); //NON-NLS
        if (begin != -1)
            strBuff.append(holder.substring(begin + ", ST=".length(), holder.indexOf(",", begin + 1))).append(' '); //NON-NLS
        begin = holder.indexOf(", C="); //NON-NLS
        // The country value takes everything after ", C=", so it is expected to be the last entry
        // in the holder string.
        if (begin != -1)
            strBuff.append(holder.substring(begin + ", C=".length())).append(' '); //NON-NLS
        strBuff.append("</p></td></tr>"); //NON-NLS
        strBuff.append("<tr><td>&nbsp;</td>"); //NON-NLS
        strBuff.append("<td>Purchase</td>"); //NON-NLS
        strBuff.append("<td><p>"); //NON-NLS
        begin = info.indexOf("PURCHASE_ID="); //NON-NLS
        // purchaseId is set only when the certificate has PURCHASE_ID; otherwise it keeps its
        // previous value, which starts as an empty string, and isActivatedHere and storeActivation
        // read it.
        if (begin != -1) {
            purchaseId = info.substring("PURCHASE_ID=".length() + begin, info.indexOf(',', begin + 1)); //NON-NLS
            strBuff.append(purchaseId).append("&nbsp;&nbsp;&nbsp;"); //NON-NLS
        }
        begin = info.indexOf("PURCHASE_DATE="); //NON-NLS
        if (begin != -1) {
            strBuff.append("Date&nbsp;&nbsp;") //NON-NLS
                    .append(info.substring("PURCHASE_DATE=".length() + begin, info.indexOf(',', begin + 1))).append("</p>"); //NON-NLS
        }
        strBuff.append("</td></tr>"); //NON-NLS
        strBuff.append("<tr><td>&nbsp;</td>"); //NON-NLS
        strBuff.append("<td>Phone</td>"); //NON-NLS
        strBuff.append("<td><p>"); //NON-NLS
        begin = info.indexOf("PHONE="); //NON-NLS
        if (begin != -1) {
            String phone = info.substring("PHONE=".length() + begin, info.indexOf(',', begin + 1)).trim();
            if (!phone.equals("")) //NON-NLS
                strBuff.append(phone).append("&nbsp;&nbsp;&nbsp;"); //NON-NLS
        }
        strBuff.append("Email&nbsp;&nbsp;"); //NON-NLS
        begin = info.indexOf("EMAIL="); //NON-NLS
        // A missing email entry shows "---" so the row is never blank.
        if (begin != -1)
            strBuff.append(info.substring("EMAIL=".length() + begin, info.indexOf(',', begin + 1))).append("</p>"); //NON-NLS
        else
            strBuff.append("---</p>"); //NON-NLS
        strBuff.append("</td></tr>"); //NON-NLS
        strBuff.append("</tbody></table>"); //NON-NLS
        strBuff.append("</body></html>"); //NON-NLS
        // verifyKeyLicense and validateClock may later overwrite this with a one-line trial
        // notice.
        trialInfo = strBuff.toString(); //NON-NLS
    }

    /**
     * Same check chain as verifyLicense, but activation is always checked with firstInstalling
     * false. Failures show dialogs instead of exiting, and a licensing exception of type g falls
     * back to the bundled trial file.
     */
    protected final boolean verifyKeyLicense() {
        LicenseContent content;
        boolean allOK = true;
        try {
            content = licenseManager.a();
            parseLicenseContent(content);

            // check the trial period and the system clock
            if ((content.getNotAfter() == null) && (licenseType == 0)) {
                allOK = checkTrialPeriod();
            }
            if (allOK && ((content.getNotAfter() != null)
                    || ((content.getNotAfter() == null) && (licenseType == 0)))) {
                allOK = validateClock(content);
            }
            if (allOK)
                allOK = !holderName.equals("Free License");
            if (allOK)
                allOK = (productId != null) && productId.equals("000000000000");
            if (allOK && (licenseType != 0)) {
                String hdSerNo = Eman.readDriveSerialNumber("C:");
                if (hdSerNo.startsWith("Erreur CScript") 
                        || hdSerNo.startsWith("CScript Error")) { 
                    allOK = runningNo != null;
                } else {
                    allOK = (runningNo != null) && runningNo.equals(hdSerNo);
                }
                // As in verifyLicense, a business license reaches the activation check even after
                // a drive mismatch, and that result decides.
                if (allOK || (licenseType == 2))
                    allOK = isActivatedHere(false);
                if (allOK)
                    allOK = purchaseId.indexOf("FREE") == -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("[verifyKeyLicenceForInstal] 6 " + e.getMessage()); //NON-NLS
            // Only an exception message that equals this key gets the expired-certificate dialog.
            if (e.getMessage() != null && e.getMessage().equals("exc.licenseHasExpired")) {
                JOptionPane.showMessageDialog(null, buildMessagePanel(e.getLocalizedMessage()), //NON-NLS
                        " License Certificate has expired!", //NON-NLS
                        JOptionPane.ERROR_MESSAGE);
            } else {
                // Exceptions of any other type, not matched by the message test, get no dialog and
                // simply return false.
                if (e instanceof de.schlichtherle.license.g) {
                    // The trial file lives in the user file directory under the name
                    // jmmtrialkey.lic, and it is checked in the stored-trial mode.
                    if (verifyLicenseFile(ResourceManager.getInstance().getUserFilePath() 
                            + "/jmmtrialkey.lic", true)) { //NON-NLS
                        // trial license
                        String expDate = ""; //NON-NLS
                        try {
                            LicenseContent trialContent;
                            trialContent = licenseManager.a();
                            // With no expiry date in the trial certificate, the end date is
                            // rebuilt from the stored trial stamp plus the same offset that
                            // checkTrialPeriod subtracts.
                            Date date = trialContent.getNotAfter();
                            if (date == null)
                                date = new Date(loadStoredTime("Ojcowuwddgnufdapresyagnnay") + 1138787631285L); //NON-NLS
                            expDate = DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
                        } catch(Exception ex) { ex.printStackTrace(); };
                        // A passing trial returns true at once, skipping the check chain above.
                        trialInfo = " Trial license, expiration date " + expDate;
                        return true;
                   } else
                        JOptionPane.showMessageDialog(null, buildMessagePanel(e.getLocalizedMessage()), 
                            " License Verify Problem", JOptionPane.ERROR_MESSAGE); //NON-NLS
                }
            }
            // Every failing path in the handler except the trial fallback ends with false.
            allOK = false;
        }
        return allOK;
    }

    /**
     * Keeps a last-seen time in both stores and ends the program if either copy is at or after the
     * current time, which happens when the clock has been set back. On success it writes the
     * current time to both copies.
     */
    private boolean validateClock(LicenseContent content) {
        Preferences pref = Preferences.userNodeForPackage(ApplicationManager.class);
        long prefStoredTime = 0;
        String licenceStored = pref.get("Usd_DttsLe_aea", null);
        // A stored "-1" is read as 0 for this store, so the other store's value can be copied over
        // it below.
        if (licenceStored != null && !licenceStored.equals("-1")) { //NON-NLS
            prefStoredTime = decodeTime(licenceStored);
        }
        long toolStoreTime = loadStoredTime("NgafyuwsGnujdiouctsal");
        // As in checkTrialPeriod, a stamp present in only one store is copied to the other before
        // comparing.
        if (prefStoredTime == 0 && toolStoreTime != 0) {
            prefStoredTime = toolStoreTime;
            licenceStored = encodeTime(prefStoredTime);
            pref.put("Usd_DttsLe_aea", licenceStored);
        } else if (toolStoreTime == 0 && prefStoredTime != 0) {
            toolStoreTime = prefStoredTime;
            licenceStored = encodeTime(toolStoreTime);
            SystemResources.putValue("Appproperties", "NgafyuwsGnujdiouctsal", licenceStored); //NON-NLS
        }
        if (prefStoredTime > 0 && toolStoreTime > 0) {
            long currentTime = System.currentTimeMillis();
            // The check is strict: a stamp equal to the current millisecond also counts as a
            // changed clock.
            if (prefStoredTime >= currentTime || toolStoreTime >= currentTime) {
                JOptionPane.showMessageDialog(null, buildMessagePanel("Date of computer is changed!"), //NON-NLS
                        "Orbis Start Problem",  //NON-NLS
                        JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        } else if (prefStoredTime == -1 || toolStoreTime == -1) {
            // Reached when a decoded stamp equals -1 while the other is not positive; the message
            // is the same trial-key error used by verifyLicenseFile.
            JOptionPane.showMessageDialog(null, buildMessagePanel("Instal key licence error: trial key!"), //NON-NLS
                    " License Verify Problem", JOptionPane.ERROR_MESSAGE); //NON-NLS
            return false;
        }
        // Writing the current time on each successful check means a later run whose clock is
        // earlier than this run fails the comparison above.
        long newStoredTime = System.currentTimeMillis();
        licenceStored = encodeTime(newStoredTime);
        pref.put("Usd_DttsLe_aea", licenceStored);
        SystemResources.putValue("Appproperties", "NgafyuwsGnujdiouctsal", licenceStored); //NON-NLS
        Date date = content.getNotAfter();
        if (date == null)
            date = new Date(loadStoredTime("Ojcowuwddgnufdapresyagnnay") + 1138787631285L); //NON-NLS
        // Only trial licenses get the expiry line; other types keep the HTML summary from
        // parseLicenseContent.
        if (licenseType == 0)
            trialInfo = " Trial license, expiration date " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        return true;
    }

    /**
     * Returns true whenever the user confirms for a non-trial license, whether or not the server
     * accepts the request; the local record is marked deactivated first.
     */
    protected final boolean deactivateLicense() {
        int retval;
        boolean deactivated = false;
        if (licenseType != 0) {
            retval = JOptionPane.showConfirmDialog(
                    WindowManager.getInstance().getFocusedWindow(),
                    "Really deactivate the key license?", //NON-NLS
                    "License Deactivation", JOptionPane.YES_NO_OPTION); //NON-NLS
            if (retval == JOptionPane.YES_OPTION) {
                {
                    // Writing 26589 before contacting the server leaves this machine deactivated
                    // even when the request fails.
                    storeActivation(26589);
                    retval = 0;
                    // Request id 2 asks the service to deactivate, and only a reply of 26589
                    // counts as success.
                    if (requestActivationCode(2) 
                            == 26589) {
                        retval = JOptionPane.YES_OPTION;
                    } else {
                        // the deactivation request failed
                        JOptionPane.showMessageDialog(null, "Please contact your administrator.", //NON-NLS
                                "Deactivation communication FAIL!", //NON-NLS
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                deactivated = true;
            }
        } else {
            // Trial licenses have no activation record to remove, so only an information message
            // is shown.
            JOptionPane.showMessageDialog(
                    WindowManager.getInstance().getFocusedWindow(),
                    "Can't deactivate a trial license.", //NON-NLS
                    "Deactivate the license", //NON-NLS
                    JOptionPane.INFORMATION_MESSAGE);
        }
        return deactivated;
    }

    /**
     * Compares the activation record in the parent Preferences node with the copy in the package
     * node. The difference of the two decoded stamps must match an allowed code; with no record at
     * all, only business licenses fail.
     */
    private boolean isActivatedHere(boolean firstInstalling) {
        String activationCode;
        String activationPurchaseCode;
        Preferences pref = Preferences.userNodeForPackage(ApplicationManager.class);
        Preferences prefParent = pref.parent();
        // The parent node holds the stamp that storeActivation wrote with the code added.
        activationCode = prefParent.get("df_fdgnr_uilhqs_bhie", null);
        if (activationCode != null) {
            // Both nodes must hold the same purchase id, so a record copied into only one of them
            // is rejected.
            activationPurchaseCode = prefParent.get("nrpduf_hqrdg_uschil_brsei", null);
            if (activationPurchaseCode == null)
                // no activated here
                return false;
            String activationPurchaseIdLocalCode = pref.get("pu_sceiht_ipwv_arsd", null);
            if (activationPurchaseIdLocalCode == null || !activationPurchaseIdLocalCode.equals(activationPurchaseCode))
                return false;
            // When the certificate's purchase id differs from the recorded one, the result is just
            // firstInstalling: true while a new key is being installed and false in later checks.
            if (!purchaseId.equals("") //NON-NLS
                    && !purchaseId.equals(activationPurchaseIdLocalCode))
                    return firstInstalling;
            // Each value is decoded separately and then subtracted; a missing local stamp decodes
            // to 0 and fails the next test.
            long mainValue = decodeTime(activationCode);
            long localValue = decodeTime(pref.get("nrif_hqdg_usfil_bedh", ""));
            if (localValue != 0) {
                // Business licenses accept only 31975; other types accept 31975 or 63524; the
                // failure code 26589 is never accepted.
                int activationCodeCheck = (int)(mainValue - localValue);
                if (licenseType == 2)
                    return (activationCodeCheck == 31975);
                else
                    return ((activationCodeCheck == 63524)
                            || (activationCodeCheck == 31975));
            } else
                return false;
        }
        // No record at all is accepted for trial and personal licenses but rejected for business
        // licenses.
        return licenseType != 2;
    }

    /**
     * Writes a local timestamp, the same timestamp plus the code into the parent node, and the
     * current purchaseId into both nodes, in the form isActivatedHere reads back.
     */
    private void storeActivation(int activationCode) {
        Preferences pref = Preferences.userNodeForPackage(ApplicationManager.class);
        // 31975: activated, 26589: activation failed or deactivated, 63524: trial or personal install
        switch (activationCode) {
            // Codes other than these three are ignored and nothing is written.
            case 31975:
            case 26589:
            case 63524:
                break;
            default:
                return;
        }
        long addingValue = System.currentTimeMillis();
        pref.put("nrif_hqdg_usfil_bedh", encodeTime(addingValue));
        // The code is added before encoding, so the parent copy and the local copy come from
        // encodeTime on two different numbers.
        addingValue += activationCode;
        pref.parent().put("df_fdgnr_uilhqs_bhie", encodeTime(addingValue));
        // purchaseId comes from the last parse, so a certificate without PURCHASE_ID writes
        // whatever value was left from before.
        pref.parent().put("nrpduf_hqrdg_uschil_brsei", purchaseId);
        pref.put("pu_sceiht_ipwv_arsd", purchaseId);
    }

    /**
     * Maps letters back to digits and subtracts a number built from the last five digits in
     * reverse order. Null, empty and "0" give 0; every other character is expected to be one of
     * the ten mapped letters.
     */
    private static long decodeTime(String stringCode)  {
        if ((stringCode == null) || stringCode.equals("") || stringCode.equals("0")) //NON-NLS
            return 0;
        int length = stringCode.length();
        StringBuffer strBuff = new StringBuffer(length);
        // For "aneec" this pass yields the digits 12880.
        for (int i = 0; i < length; i++) {
            switch (stringCode.charAt(i)) {
                case 'a':
                    strBuff.append('1');
                    break;
                case 'c':
                    strBuff.append('0');
                    break;
                case 'e':
                    strBuff.append('8');
                    break;
                case 'h':
                    strBuff.append('4');
                    break;
                case 'i':
                    strBuff.append('7');
                    break;
                case 'm':
                    strBuff.append('9');
                    break;
                case 'n':
                    strBuff.append('2');
                    break;
                case 'o':
                    strBuff.append('5');
                    break;
                case 't':
                    strBuff.append('3');
                    break;
                case 'v':
                    strBuff.append('6');
                    break;
                default:
                    break;
            }
        }
        long length2 = Long.parseLong(strBuff.toString());
        stringCode = strBuff.toString();
        int offset = 0;
        strBuff.delete(0, length);
       // Reading from the end and stopping before index 0 gives at most five real digits, padded
       // with zeros to one fewer place than the input length: 12880 gives 0882, which is 882.
       for (int i = length - 1; i > 0; i--) {
            if (offset < 5)
                strBuff.append(stringCode.charAt(i));
            else
                strBuff.append('0');
            offset++;
        }
        // Continuing the example, 12880 minus 882 returns 11998.
        long aditionalValue = Long.parseLong(strBuff.toString());
        return (length2 - aditionalValue);
    }
    
    /**
     * Turns a number into letters by adding a value built from its own trailing digits, then
     * mapping each digit to a letter. Zero is returned as "0", which decodeTime and the
     * stored-value checks read as 0.
     */
    private static String encodeTime(long longTime) {
        if (longTime == 0)
            return "0"; //NON-NLS
        String numberString = String.valueOf(longTime);
        int length = numberString.length();
        StringBuffer strBuff = new StringBuffer(length);
        int offset = 0;
        // For 1234567 the loop takes 7, 6, 5, 4, 3 and then pads with a zero, giving 765430.
        for (int i = length - 1; i > 0; i--) {
            if (offset < 5)
                strBuff.append(numberString.charAt(i));
            else
                strBuff.append('0');
            offset++;
        }
        // Continuing the example, 1234567 plus 765430 is 1999997.
        long aditionalValue = Long.parseLong(strBuff.toString());
        numberString = String.valueOf(longTime + aditionalValue);
        strBuff.delete(0, length);
        length = numberString.length();
        // Each digit maps to one letter, so 1999997 becomes "ammmmmi"; characters that are not
        // digits are dropped.
        for (int i = 0; i < length; i++) {
            switch (numberString.charAt(i)) {
                case '0':
                    strBuff.append('c');
                    break;
                case '1':
                    strBuff.append('a');
                    break;
                case '2':
                    strBuff.append('n');
                    break;
                case '3':
                    strBuff.append('t');
                    break;
                case '4':
                    strBuff.append('h');
                    break;
                case '5':
                    strBuff.append('o');
                    break;
                case '6':
                    strBuff.append('v');
                    break;
                case '7':
                    strBuff.append('i');
                    break;
                case '8':
                    strBuff.append('e');
                    break;
                case '9':
                    strBuff.append('m');
                    break;
                default:
                    break;
            }
        }
        return strBuff.toString();
    }

    /**
     * Posts the request id, purchase id and drive number to the activation service and returns the
     * number found after the reply's marker line, or -1 if any step fails.
     */
    private int requestActivationCode(int id) {
        int activationCode = -1;
        URL address;
        HttpURLConnection urlConnection;
        OutputStreamWriter osWriter;
        try {
            address = new URL("http://www.vendor.example/services/activationService.php");
            urlConnection = (HttpURLConnection)address.openConnection();
            urlConnection.setDoOutput(true);
            osWriter = new OutputStreamWriter(urlConnection.getOutputStream());
            // purchaseId comes from the last parsed certificate, so parseLicenseContent must have
            // run before this call.
            osWriter.write("id=" + id + "&pcid=" + purchaseId + "&rtnum=" + Eman.readDriveSerialNumber("C:")); //NON-NLS

            osWriter.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            String activationStringId;
            String activationStringValue;
            // Lines that are not numbers are read as -1, so reading continues until the marker
            // line appears or the reply ends.
            int activationId = -1;
            // skip lines until the result marker 150402
            while ((activationId != 150402) && (line = in.readLine()) != null) {
                try {
                    activationId = Integer.parseInt(line);
                } catch (NumberFormatException e) {
                    activationId = -1;
                }
            }
            // After the marker, the next line is parsed but not kept, and the line after it
            // carries the code.
            if (activationId == 150402) {
                activationStringId = in.readLine();
                try {
                    Integer.parseInt(activationStringId);
                } catch (NumberFormatException e) {}
                // A missing value line makes parseInt fail, which leaves the code at -1.
                activationStringValue = in.readLine();
                try {
                    activationCode = Integer.parseInt(activationStringValue);
                } catch (NumberFormatException e) {
                    activationCode = -1;
                }
            }
            osWriter.close();
            in.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {}
        // Callers compare this value with a fixed code, so -1 always counts as a failed request.
        return activationCode;
    }
    
}
