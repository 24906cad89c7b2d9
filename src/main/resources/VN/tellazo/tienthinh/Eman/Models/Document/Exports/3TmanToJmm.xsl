<?xml version="1.0" encoding="UTF-8"?>
<!--
  Eman document -> JMM document (Servlet.lookupStylesheet: "text/eman" to the JMM type), the
  "jmmobile" tree that JMMDocSerialize writes as the binary .jmm: metadata, layout, contents.
  Plainest form: the title, the screen size of the spatial root (176 x 208 when it has none),
  and the document's variables.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" media-type="app/jmm" encoding="UTF-8"/>

  <xsl:template match="/">
    <xsl:variable name="space" select="*/*[local-name()='S-Group' or local-name()='Region'][1]"/>
    <xsl:variable name="width" select="$space/@*[local-name()='Width']"/>
    <xsl:variable name="height" select="$space/@*[local-name()='Height']"/>
    <jmmobile>
      <metadata>
        <title><xsl:value-of select="*/@*[local-name()='Title']"/></title>
      </metadata>
      <layout align="0" bgcolor="ffffff" bgimage="">
        <xsl:attribute name="width">
          <xsl:choose>
            <xsl:when test="string($width)"><xsl:value-of select="$width"/></xsl:when>
            <xsl:otherwise>176</xsl:otherwise>
          </xsl:choose>
        </xsl:attribute>
        <xsl:attribute name="height">
          <xsl:choose>
            <xsl:when test="string($height)"><xsl:value-of select="$height"/></xsl:when>
            <xsl:otherwise>208</xsl:otherwise>
          </xsl:choose>
        </xsl:attribute>
      </layout>
      <contents>
        <vars>
          <xsl:for-each select="//*[local-name()='Variable']">
            <var id="{@*[local-name()='ID']}" name="{@*[local-name()='name']}" type="{@*[local-name()='type']}"
                 initValue="{@*[local-name()='initValue']}" scope="global"/>
          </xsl:for-each>
        </vars>
      </contents>
    </jmmobile>
  </xsl:template>
</xsl:stylesheet>
