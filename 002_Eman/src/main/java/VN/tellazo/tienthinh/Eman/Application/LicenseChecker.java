/*
 * Decides whether the program may run by reading LicenseContent from the b() method of an h built
 * from a LicenseConfig, and derives an edition name and a numeric licence type from the holder
 * text. validateLicense checks the installed licence; when that fails for any reason other than
 * expiry it installs a bundled trial key, while retryInstall lets the user choose a .lic file.
 * Trial and dated licences rely on two copies of each tracked date, one in the Preferences node
 * for ApplicationManager and one in the "Appproperties" family of SystemResources; every check
 * restores a missing copy from the other. Results reach the user through dialogs, statusMessage
 * and, on some failures, System.exit.
 */
package VN.tellazo.tienthinh.Eman.Application;

import VN.tellazo.tienthinh.Eman.Application.ConfigSystem.SystemResources;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.h;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public final class LicenseChecker
{
    /**
     * Created once in the constructor; every later licence read goes through its b() result.
     */
    h licenseManager;
    
    /**
     * Filled by checkLastUsed and by the trial-install branch of validateLicense with " Trial
     * license, expiration date " plus a medium-style date; empty until then.
     */
    private String statusMessage="";
   
   /**
    * Set by detectLicenseType: 1 for a [P-E-R-S-O] marker, 2 for [B-U-S-I-N], and 0 for a
    * [T-R-I-A-L] marker or no marker at all.
    */
   private int licenseType;

   /**
    * The edition named in the verified licence's holder text ("Familial Edition", "Professional
    * Edition", "Trial Edition", else "Limited Edition"); empty until a licence is read.
    */
   private String edition = "";
   

	//==========================================================================

    public LicenseChecker()
    {		
    	LicenseConfig licenseConfig;
    	 
    	           
    	licenseConfig= new LicenseConfig();
        this.licenseManager = new h(licenseConfig);
    }
	//==========================================================================

    public final String getEdition()
    {
        return this.edition;
    }

	//==========================================================================

    protected final String getStatusMessage()
    {
        return this.statusMessage;
      }

	//==========================================================================

    protected final boolean retryInstall()
    {
        // Repeats until a chosen file installs or the user answers No; closing the confirm dialog
        // returns CLOSED_OPTION, not NO_OPTION, so the loop goes on.
        for (;;)
        {
        	if (installKey(chooseLicenseFile(),false)) return true;
        		
        		int option = JOptionPane.showConfirmDialog(null,"Would you like to retry to instal another license key?",
        				"JM-Mobile Key Licence Instal",JOptionPane.YES_NO_OPTION);
        	
        	if (option==JOptionPane.NO_OPTION) return false;
        	
          
        }
    }


	//==========================================================================

    private boolean installKey(String keyPathName,boolean install)
    {
       
        try
        {
        	// A cancelled chooser passes null here, and new File(null) throws
        	// NullPointerException, which the catch below turns into an error dialog.
        	File keyFile = new File(keyPathName);
			this.licenseManager.a(keyFile);
			
			LicenseContent     licenseContent ;
			licenseContent=licenseManager.b();

			
			System.out.println(licenseContent.getSubject() + " licensed for use on up to "
                    + licenseContent.getConsumerAmount() + " ConsumerType="
                    + licenseContent.getConsumerType() + " NotAfter="
                    + licenseContent.getNotAfter() + " NotBefore=" + licenseContent.getNotBefore() + "\nHolder: "+
                    licenseContent.getHolder().toString());
			
			//xac dinh licence type
			detectLicenseType(licenseContent.getHolder().toString());
			
			 Preferences registryJMSt9 = Preferences.userNodeForPackage(ApplicationManager.class);
			
			 // install is true only on the bundled trial key path from validateLicense.
			 if (install)
			 {
				  long lastDate =registryJMSt9.getLong("Last_Used_Date",0);
				  long licensedate=LicenseChecker .getStoredDate("NgafyuwsGnujdiouctsal");
				  // Succeeds only on a first install: no last-used date in either copy and a
				  // type-0 holder text.
				  if (lastDate==0 && licensedate==0 && licenseType==0)
				  {
					  registryJMSt9.putLong("Last_Used_Date",System.currentTimeMillis());
					  SystemResources.storeValue("Appproperties", "NgafyuwsGnujdiouctsal", ""+System.currentTimeMillis());
					  //luu ngafy hen
					  if (licenseContent.getNotAfter()==null )
					  {
						  // 20 ngay dung thu
						  long expiredDate = System.currentTimeMillis() + 1728000000L -1138787631285L;
						  // The same number goes to both copies; checkTrialExpiry and the
						  // status-date code apply the same constant in reverse, so all these
						  // places must change together.
						  registryJMSt9.putLong("Not_After_Date",expiredDate);
						  SystemResources.storeValue("Appproperties", "Ojcowuwddgnufdapresyagnnay", ""+expiredDate);
					  }
					  // The Appproperties copies are held in memory only; they persist once
					  // saveAppProperties runs.
					  return true;
				  }
				  // Any later trial install, after a date was stored, ends here.
				  JOptionPane.showMessageDialog(null,"Instal key licence error!!!"," License Verify Problem",
						  JOptionPane.ERROR_MESSAGE);
				  return  false;
			 }
			 else
			 {
					//key normal	
				    if (licenseContent.getNotAfter()!=null  || licenseType==0)// trial key
				     {
				       registryJMSt9.putLong("Last_Used_Date",-1) ;  
					      
				       SystemResources.storeValue("Appproperties", "NgafyuwsGnujdiouctsal", ""+-1);
				       
				       JOptionPane.showMessageDialog(null,"Instal key licence error: trial key!"," License Verify Problem",
				    			   JOptionPane.ERROR_MESSAGE);
				       
				        return false;
				     }
				    else
				     {
				    return isValid();
				     }
			 }
				
              
        }
      catch (Exception e)
        {
           // Reached for any exception, including a missing or unreadable key file.
           JOptionPane.showMessageDialog(null,"Instal key licence error: "+e.getLocalizedMessage()," License Verify Problem",
        		   JOptionPane.ERROR_MESSAGE);
           
            return false;
        
         }
    }

	//==========================================================================

    private static boolean isValid()
    {
    	return true;
         
    }

	//==========================================================================

    private String chooseLicenseFile()
    {
        JFileChooser openDialog;
        // The dialog opens in ApplicationManager.currentDirectory.
        openDialog = new JFileChooser(ApplicationManager.currentDirectory);
        
        openDialog.setDialogType(JFileChooser.OPEN_DIALOG);
        openDialog.setDialogTitle("JM-Mobile Licence File Chooser");
        
        FileFilter fileFilter = new FileFilter()
        {
            public boolean accept(File f)
            {
                //show folder
                if (f.isDirectory())
                {
                    return true;
                }
                int lastPeriod = f.getName().lastIndexOf('.');          // xac dinh dau cham cuoi cung

                if (lastPeriod != -1)           //co dau cham
                {
                    String extension = f.getName().substring(lastPeriod + 1).toLowerCase();//xac dinh duoi cuoi chuoi va chuyen ve chu thuong
                    // Tests whether the lowercased extension occurs inside ".lic", so "key.LIC" is
                    // accepted, and so are extensions such as "li", "c" or an empty one after a
                    // trailing dot.
                    int found = ".lic".indexOf(extension);                 //search xem co tim thay trong chuoi ko
                    if (found != -1)
                    {
                        return true;                //tim thay
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }

            }

            public String getDescription()
            {
                return "*.lic";
            }
        };

        // Added next to the chooser's default accept-all filter, which stays available.
        openDialog.addChoosableFileFilter(fileFilter);
        int returnVal;
        String fullFileName = null;
        //choose dir open dialog
       
        returnVal = openDialog.showOpenDialog(null);


        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File selectedFile = openDialog.getSelectedFile();
            if (selectedFile != null)
            {
                try
                {
                    fullFileName = selectedFile.getCanonicalPath();
                }

                catch (IOException ioe)
                {
                }
            }
        }
        // Null when the user cancels, nothing is selected or the canonical path cannot be built.
        return fullFileName;
    }

	//==========================================================================

    protected final boolean verifyLicense()
    {
       // Any exception shows its message and ends the process; the return after System.exit is not
       // reached in normal operation.
       try
        {
           LicenseContent     licenseContent ;
			licenseContent=licenseManager.b();
			
			System.out.println(licenseContent.getSubject() + " Verify licensed for use on up to "
                    + licenseContent.getConsumerAmount() + " ConsumerType="
                    + licenseContent.getConsumerType() + " NotAfter="
                    + licenseContent.getNotAfter() + " NotBefore=" + licenseContent.getNotBefore() + "\nHolder: "+
                    licenseContent.getHolder().toString());
			
			 detectLicenseType(licenseContent.getHolder().toString());
			
			 
			 boolean trialKeyOK=true;
				// A trial key here means no end date and licence type 0.
				if(licenseContent.getNotAfter()==null && licenseType==0)//trial key
				   {
				               
				       trialKeyOK=checkTrialExpiry();     
				   }	
				 
				// The condition reduces to an end date being present or type 0, so undated type 1
				// and type 2 licences skip the last-used check.
				if( trialKeyOK && (licenseContent.getNotAfter()!=null || ( licenseContent.getNotAfter()== null && licenseType==0) ) )
				 		{
				    if (!checkLastUsed(licenseContent)) return false;
				    
				    
				  }
			
			 return trialKeyOK;

        }
        catch (Exception e)
        {
           JOptionPane.showMessageDialog(null,e.getLocalizedMessage()," License Verify Problem",
        		   JOptionPane.ERROR_MESSAGE);
            System.exit(0);
            return false;
        }

                                       }
	//==========================================================================

	private boolean checkTrialExpiry()
	{
		boolean ok=true;
		  //luu ngafy hen
		  Preferences registryJMSt9 = Preferences.userNodeForPackage(ApplicationManager.class);

		  long notafter1=registryJMSt9.getLong("Not_After_Date",0); 
		  long notafter2=LicenseChecker.getStoredDate("Ojcowuwddgnufdapresyagnnay");
		  // Whichever copy of the end value is missing (0) is restored from the other.
		  if (notafter1==0 && notafter2!=0)
		  {
			  notafter1=notafter2;
			  registryJMSt9.putLong("Not_After_Date",notafter1);
			 
		  }
		  else
			  if (notafter2==0 && notafter1!=0)
			  {
				  notafter2=notafter1;
				  SystemResources.storeValue("Appproperties", "Ojcowuwddgnufdapresyagnnay", ""+notafter2);  
			  }  
		  
		  if (notafter1>0 && notafter2>0 )
		  {
			  //so sanh ngafy
			    long rightNow=System.currentTimeMillis()-1138787631285L;
	              // Both copies are compared with the current time shifted by the same constant
	              // used at install; either one reached counts as expired.
	              if (notafter1<=rightNow || notafter2<=rightNow)  //qua ngafy
	              {
	                  JOptionPane.showMessageDialog(null,"Trial period is expired!","JM-Mobile Start Problem",
	                          JOptionPane.ERROR_MESSAGE);
	                  //loi
	                   ok =false;    
	                                                                                                                            
	              }
		  }
		  else //ka co ngafy het thoi gian dung thu
			  if (notafter1==-1 || notafter2==-1)
			  {
				   JOptionPane.showMessageDialog(null,"Trial key licence error: date expiration error!"," License Verify Problem",
		        		   JOptionPane.ERROR_MESSAGE);
		            return false;
			  } 
			 

          
          return ok; 
		
		
	}
	
	private static long getStoredDate(String storedkey)
	{
		  // Reads the in-memory "Appproperties" family, loaded from the file at class load.
		  String ostime=SystemResources.getValue("Appproperties", storedkey);
		  
	         long longdate=0;
			
			if (ostime!=null && !ostime.equals(""))
			{
				
				// Missing or empty values give 0; non-numeric text throws NumberFormatException to
				// the caller.
				longdate=Long.parseLong(ostime);
				
			}
	          
	         return longdate;
	}
	
	
	private void detectLicenseType(String holderText)
	{
	 // The first of Familial, Professional and Trial found in the holder text wins; the edition is
	 // decided apart from the markers below.
	 if (holderText.indexOf("Familial Edition") != -1)
		 edition = "Familial Edition";
	 else if (holderText.indexOf("Professional Edition") != -1)
		 edition = "Professional Edition";
	 else if (holderText.indexOf("Trial Edition") != -1)
		 edition = "Trial Edition";
	 else
		 edition = "Limited Edition";
     // kiem tra trai key dung thu
	 if ( holderText.indexOf("[T-R-I-A-L]")==-1 )
     {   //kieemr tra xem key ca nhan hay kinh doanh
		 // Evaluated only without the trial marker, which overrides both other markers.
		 if (holderText.indexOf("[P-E-R-S-O]")!=-1) this.licenseType=1;
		 else
			  if (holderText.indexOf("[B-U-S-I-N]")!=-1) this.licenseType=2;
			  else this.licenseType=0;
	 }
	 else
	  this.licenseType=0; //trial key
	
	 
	}
	//==========================================================================

    protected final boolean validateLicense()
    {
      
        LicenseContent     licenseContent ;
        try
        {
		
			 licenseContent=this.licenseManager.b();
				detectLicenseType(licenseContent.getHolder().toString());
		
				
				boolean trialKeyOK=true;
				if(licenseContent.getNotAfter()==null && licenseType==0)//trial key
				   {
				 		
				       // The trial test and the last-used check match verifyLicense, but failures
				       // return false here instead of exiting.
				       trialKeyOK=checkTrialExpiry();     
				   }	
				 
				if( trialKeyOK && (licenseContent.getNotAfter()!=null || ( licenseContent.getNotAfter()== null && licenseType==0) ) )
				 		{
				    if (!checkLastUsed(licenseContent)) return false;
				    
				    
				  }
			
			 return trialKeyOK;

	        }
		 catch (Exception e)
	        {
			 // A null exception message makes this line throw NullPointerException out of
			 // validateLicense.
			 if (e.getMessage().equals("exc.licenseHasExpired"))
			 {
				 JOptionPane.showMessageDialog(null,e.getLocalizedMessage()," License Certificate has expired!",
						 JOptionPane.ERROR_MESSAGE);
			 }
			 else
			 if (this.installKey(ResourceManager.getInstance().getUserFilePath()+"/jmmtrialkey.lic",true))
			 {
				  String strDate="";
				  try
			        {
		        LicenseContent     licenseContent1 ;
				 licenseContent1=licenseManager.b();
			    Date  notAfter=licenseContent1.getNotAfter();
			    if (notAfter==null)
			    {
			    	//bo sung trial key
			    	notAfter=new Date(LicenseChecker .getStoredDate("Ojcowuwddgnufdapresyagnnay")+/*trialSUb*/1138787631285L);
			    }
			    strDate=DateFormat.getDateInstance(DateFormat.MEDIUM).format(notAfter);
			        }
			    catch(Exception ex)
			    {
			    	ex.printStackTrace();
		         }	  
				  // Set even when reading or formatting the date failed, in which case the date
				  // part is empty.
				  this.statusMessage =" Trial license, expiration date "+ strDate; 
				  return true;
                  
			 }
              else
			  {
			    JOptionPane.showMessageDialog(null,e.getLocalizedMessage()," License Verify Problem",
        		   JOptionPane.ERROR_MESSAGE);
			  }
           
            return false;
                                     }
        
    
    
       }

	//==========================================================================

	private boolean checkLastUsed(LicenseContent licenseContent)
	{
		 Preferences registryJMSt9 = Preferences.userNodeForPackage(ApplicationManager.class);

               // Both copies fall back to 0 when never written.
               long lastDate =registryJMSt9.getLong("Last_Used_Date",0);
               long licensedate=LicenseChecker .getStoredDate("NgafyuwsGnujdiouctsal");
               // The missing copy, if any, is restored from the other.
               if (lastDate==0 && licensedate!=0)
               {
            	  lastDate=licensedate;
            	  registryJMSt9.putLong("Last_Used_Date",lastDate);
              }
            	  else
            		 
            		  if (licensedate==0 && lastDate!=0)
            		  {
            			  licensedate=lastDate;
            			    SystemResources.storeValue("Appproperties", "NgafyuwsGnujdiouctsal", ""+licensedate);
            			  
            		  }
            	  
               // With either copy 0 or below, such as the 0 and 0 of a first run, no clock check
               // happens unless one copy is -1.
               if (lastDate<=0 || licensedate<=0 )
                 {
            	   if (lastDate==-1 || licensedate==-1) 
           		   {
           			    JOptionPane.showMessageDialog(null,"Instal key licence error: trial key!"," License Verify Problem",
		        		   JOptionPane.ERROR_MESSAGE);
           			    return false;
           		   }
                 }
               else
            	 {
            	   // xem co qua ngafy
            	    long rightNow=System.currentTimeMillis();
                    // A stored last use at or after now means the clock went back: a stored
                    // 1,000,000 ms against a current 999,000 ms shows the dialog and ends the
                    // process.
                    if (lastDate>=rightNow || licensedate>=rightNow )
                     {
                        // error out
                    	JOptionPane.showMessageDialog(null,"Date of computer is changed!",
                    			 "JM-Mobile Start Problem",JOptionPane.ERROR_MESSAGE);
                        System.exit(0);
                     }

                  }

             // Both copies then move to the current time, so the next run compares against this
             // run.
             registryJMSt9.putLong("Last_Used_Date",System.currentTimeMillis());
             SystemResources.storeValue("Appproperties", "NgafyuwsGnujdiouctsal", ""+System.currentTimeMillis());
             
             
             String strDate="";
             // The status message is set for every licence reaching this point, dated or undated.
             Date  notAfter=licenseContent.getNotAfter();
     	    if (notAfter==null)
     	    {
     	    	//bo sung trial key
     	    	notAfter=new Date(LicenseChecker .getStoredDate("Ojcowuwddgnufdapresyagnnay")+/*trialSUb*/1138787631285L);
     	    }
     	              	   
     	        strDate=DateFormat.getDateInstance(DateFormat.MEDIUM).format(notAfter);
            
       
           this.statusMessage =" Trial license, expiration date "+ strDate; 
           
           
           return true;
    }
   
}
