<?xml version="1.0" encoding="UTF-8"?>
<!--
  Eman document -> HTML page (Servlet.lookupStylesheet: "text/eman" to "text/html").
  Plainest form: one page; each text media gives a paragraph with its TextValue, each image an
  img element with its FileName, in document order. The model gives its attributes namespaces,
  so they are matched by local name.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" media-type="text/html" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/">
    <html>
      <head>
        <title><xsl:value-of select="*/@*[local-name()='Title']"/></title>
      </head>
      <body>
        <xsl:apply-templates select="//*[local-name()='Text' or local-name()='Image']"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="*[local-name()='Text']">
    <p><xsl:value-of select="@*[local-name()='TextValue']"/></p>
  </xsl:template>

  <xsl:template match="*[local-name()='Image']">
    <img src="{@*[local-name()='FileName']}"/>
  </xsl:template>
</xsl:stylesheet>
