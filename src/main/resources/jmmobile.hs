<?xml version='1.0' encoding='ISO-8859-1' ?>
<!DOCTYPE helpset
  PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN"
         "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<!-- The help set DocumentManager.initHelp finds by name ("jmmobile"); help.* and F1 open its browser on the home page. -->
<helpset version="2.0">
  <title>Eman Help</title>
  <maps>
    <homeID>contents</homeID>
    <mapref location="help/Map.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>help/TOC.xml</data>
  </view>
</helpset>
