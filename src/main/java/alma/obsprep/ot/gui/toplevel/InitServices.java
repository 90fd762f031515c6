/*
 * Performs one-time startup of process-wide services. It installs a logger provider and an
 * entity-id factory, sets up unit maps, copies version values into Java system properties, loads
 * extra system properties, configures the JCS cache and optionally configures logging. init() and
 * initS() share one AtomicBoolean, so only the first call does the work. initModelSupportClasses
 * does only the first steps, guarded by its own flag, and is skipped once full initialisation has
 * run.
 */
package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.bo.EntityIDFactory;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.EntityIdFactoryImpl;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.util.LogLoggerProviderImpl;
import alma.obsprep.util.LoggingSetup;
import alma.obsprep.util.MiscUtils;
import alma.obsprep.util.PropertyHandler;
import alma.obsprep.util.UnitMapConfigurator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.jcs.engine.control.CompositeCacheManager;

public class InitServices {

  /**
   * Settings folder in the user's home directory; it is also handed to the PropertyHandler below.
   */
  public static final File ALMAOT_FOLDER = new File(System.getProperty("user.home"), ".almaot");
  public static final File ALMAOT_BACKUP_FOLDER = new File(ALMAOT_FOLDER,"backups");
  
  private static final String VERSION_PROPERTIES_FILE = "version.properties";
  private static final String VERSION_USER="version.user";
  private static final String VERSION_ALMA="version.alma";
  private static final String VERSION_PATCH="version.patch";
  private static String userVersion = "";
  private static String almaVersion = "";
  private static String patchVersion = "";

  
  
  /**
   * Locates the file through MiscUtils.findResource relative to the "config" directory, and any
   * key it lacks becomes "". Any failure, such as a missing file, sets all three system properties
   * to "", so after this runs the getters return "" rather than null.
   */
  private static void loadVersionProperties(String propertiesFileName) {
	try {
	    File configDirectory = new File("config");
		InputStream is = MiscUtils.findResource(configDirectory, propertiesFileName).openStream();
		Properties p = new Properties();
		p.load(is);
		userVersion = p.getProperty(VERSION_USER, "");
		almaVersion = p.getProperty(VERSION_ALMA, "");
		patchVersion = p.getProperty(VERSION_PATCH, "");
		
		// The getters read these system properties, not the static fields, so these copies are
		// what callers see.
		System.setProperty(VERSION_USER, userVersion);
		System.setProperty(VERSION_ALMA, almaVersion);
		System.setProperty(VERSION_PATCH, patchVersion);
	} catch (Throwable e) {
		System.setProperty(VERSION_USER, "");
		System.setProperty(VERSION_ALMA, "");
		System.setProperty(VERSION_PATCH, "");
	}
  }

  
  public static String getUserVersion() {
	return System.getProperty(VERSION_USER);
  }
  
  public static String getAlmaVersion() {
	return System.getProperty(VERSION_ALMA);
  }
  
  public static String getPatchVersion() {
	return System.getProperty(VERSION_PATCH);
  }
  
  /**
   * Plain concatenation with no separator, e.g. an ALMA version "10.1" and a patch "-P2" give
   * "10.1-P2".
   */
  public static String getFullAlmaVersion() {
	return getAlmaVersion() + getPatchVersion();
  }
  
  
  private static PropertyHandler propertyHandler = new PropertyHandler(ALMAOT_FOLDER);
  static LogLoggerProviderImpl loggerProvider;
  
  public static PropertyHandler getPropertyHandler()
  {
      return propertyHandler;
  }
  
  public static LogLoggerProviderImpl getLoggerProvider() {
	    return loggerProvider;
  }
  
  private static void init(boolean configureLogging)
      throws IOException
  {
      // getAndSet checks and marks in one atomic step, so repeated or concurrent calls return at
      // once. The flag is set before the work starts, so a first call that throws is not retried.
      if (init.getAndSet(true))
      {
          return;
      }
      
      Log.setRuntimeImplementation(loggerProvider = new LogLoggerProviderImpl());
       EntityIdFactoryImpl fac = new EntityIdFactoryImpl(); 
       // The same factory instance is both an import listener and the EntityIDFactory runtime
       // implementation.
       ImpexFactory.getInstance().addProjectImportListener(fac);
       
       EntityIDFactory.setRuntimeImplementation(fac);
      
      // initial set-up of units
      UnitMapConfigurator.configureUnitMaps();
      
      // get hold of version.properties file for User Version, ALMA Version and ALMA patch
      String versionPropertiesFile;
      // A PropertyHandler setting can name another version file; if it is absent,
      // version.properties is used.
      versionPropertiesFile = getPropertyHandler().getProperty("alma.obsprep.versionproperties");
      if (versionPropertiesFile == null)
      {
          versionPropertiesFile = VERSION_PROPERTIES_FILE;
      }
      loadVersionProperties(versionPropertiesFile);
      
      // extra system properties
      propertyHandler.loadSystemProperties();
      
      // initialise the JCS cache
      initialiseJCSCache();
      
      // initialise logging
      if (configureLogging)
      {
          LoggingSetup.configureBasicSetup();
          // Uses the logger names gathered by the provider installed at the start, so this must
          // follow Log.setRuntimeImplementation.
          LoggingSetup.configureLoggers(loggerProvider.loggerNames());
      }


      Log.logger(InitServices.class).config("Running with version.properties file : " + versionPropertiesFile);
      Log.logger(InitServices.class).config("Running with these Java System Properties:\n" + propertyHandler.REPORT);
  }
  
  private static AtomicBoolean init = new AtomicBoolean();

  /** No Logging Configuration */
  public static void initS() throws IOException
  {
      init(false);
  }

  /** Regular Initialisation */
  public static void init() throws IOException
  {
      init(true);
  }
  
  public static void initModelSupportClasses()
  {
      // After full init these classes are already in place, and returning avoids replacing
      // loggerProvider or registering a second factory.
      if (init.get())
      {
          return;
      }
      if (initModelSupportClasses.getAndSet(true))
      {
          return;
      }
      
      Log.setRuntimeImplementation(loggerProvider = new LogLoggerProviderImpl());
       EntityIdFactoryImpl fac = new EntityIdFactoryImpl(); 
       ImpexFactory.getInstance().addProjectImportListener(fac);
       
       EntityIDFactory.setRuntimeImplementation(fac);
      
      // initial set-up of units
      UnitMapConfigurator.configureUnitMaps();
  }
  
  private static AtomicBoolean initModelSupportClasses = new AtomicBoolean();

  private static void initialiseJCSCache()
  {
      // The manager is fetched unconfigured and then configured from config/jcscache.properties.
      // Any failure ends the JVM with status -2.
      CompositeCacheManager mgr = CompositeCacheManager.getUnconfiguredInstance();
      try
      {
          File configDirectory = new File("config");
          InputStream is = MiscUtils.findResource(configDirectory, "jcscache.properties").openStream();
          Properties p = new Properties();
          p.load(is);
          mgr.configure(p);
      }
      catch (Throwable t)
      {
          // a misconfigured cache is fatal
          Log.logger(InitServices.class).info("Fatal: Unable to configure JCS cache -" + t.getMessage());
          System.exit(-2);
      }
  }
}
