/*
 * Builds transform objects by reflection from a class name. Loading this factory also passes that
 * class name to BackgroundClassLoader.addClass through the static block.
 */
package VN.tellazo.tienthinh.Eman.Utils.Transform;

import VN.tellazo.tienthinh.Eman.Application.BackgroundClassLoader;
import VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml;

public class TransformFactory
{
 static
 {
  BackgroundClassLoader.addClass(
    "VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml");
 }


 /**
  * Only the "Eman" extension maps to a class; version is not read. Any other extension gives
  * null.
  */
 public static XSLTransformToH2ml create(int version, String extension)
 {
  String className;

  className = null;
  // A null extension throws NullPointerException here.
  if (extension.equals("Eman"))
  {
   className = "VN.tellazo.tienthinh.Eman.Models.H2ml.Transform.XSL.XSLTransformToH2ml";
  }
  if (className == null)
  {
   return null;
  }

  try
  {
   Class<?> c = Class.forName(className);
   // newInstance needs an accessible no-argument constructor. A missing class, an uninstantiable
   // class or an inaccessible constructor gives the caller null instead of an exception.
   return (XSLTransformToH2ml) c.newInstance();
  }
  catch (ClassNotFoundException e)
  {
   return null;
  }
  catch (InstantiationException e)
  {
   return null;
  }
  catch (IllegalAccessException e)
  {
   return null;
  }
 }

}
