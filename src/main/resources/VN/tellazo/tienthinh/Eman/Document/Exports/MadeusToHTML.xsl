<?xml version="1.0" encoding="UTF-8"?>
<!-- Eman document -> HTML for the servlet (Servlet.findStylesheet): the export's H2mlToHTML.xsl. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="../../Models/Document/Exports/H2mlToHTML.xsl"/>
</xsl:stylesheet>
