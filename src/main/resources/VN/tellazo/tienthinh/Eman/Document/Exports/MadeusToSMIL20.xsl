<?xml version="1.0" encoding="UTF-8"?>
<!-- Eman document -> SMIL 2.0 for the servlet (Servlet.findStylesheet): the export's H2mlToSMIL20.xsl. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="../../Models/Document/Exports/H2mlToSMIL20.xsl"/>
</xsl:stylesheet>
