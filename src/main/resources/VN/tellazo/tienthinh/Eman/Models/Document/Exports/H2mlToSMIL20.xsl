<?xml version="1.0" encoding="UTF-8"?>
<!--
  Eman document -> SMIL 2.0 presentation (Servlet.lookupStylesheet: "text/eman" to "text/smil20";
  the desktop's "Real SMIL2.0 presentation" export). Plainest form: the regions of the spatial
  group become layout regions, placed as the model's layout gives them
  (FLeft/FTop/FWidth/FHeight); the temporal group gives the body, its seq groups a seq, excl an
  excl and the other groups a par; each interval gives, for each actor it holds (MediaObject), the
  actor's media (Content) in the region that holds the actor, timed as the model's solver placed
  the interval (BeginPref/DurPref, in ms). Text with no file gives its TextValue as a data: URL.
  Media files are referred to in Res/, where the export copies them. Matched by local name.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns="http://www.w3.org/2001/SMIL20/Language">
  <xsl:output method="xml" media-type="text/smil20" encoding="UTF-8" indent="yes"/>

  <xsl:key name="id" match="*" use="@*[local-name()='ID']"/>

  <xsl:template match="/">
    <xsl:variable name="space" select="*/*[local-name()='S-Group'][1]"/>
    <smil>
      <head>
        <layout>
          <root-layout width="{$space/@*[local-name()='FWidth']}" height="{$space/@*[local-name()='FHeight']}"/>
          <xsl:for-each select="$space//*[local-name()='Region']">
            <region id="{@*[local-name()='ID']}" left="{@*[local-name()='FLeft']}" top="{@*[local-name()='FTop']}"
                    width="{@*[local-name()='FWidth']}" height="{@*[local-name()='FHeight']}"/>
          </xsl:for-each>
        </layout>
      </head>
      <body>
        <par>
          <xsl:apply-templates select="*/*[local-name()='T-Group']/*"/>
        </par>
      </body>
    </smil>
  </xsl:template>

  <xsl:template match="*[local-name()='seq' or local-name()='videoseq' or local-name()='videotrans']">
    <seq><xsl:call-template name="begin"/><xsl:apply-templates select="*"/></seq>
  </xsl:template>

  <xsl:template match="*[starts-with(local-name(), 'par') or local-name()='T-Graph']">
    <par><xsl:call-template name="begin"/><xsl:apply-templates select="*"/></par>
  </xsl:template>

  <xsl:template match="*[local-name()='excl']">
    <excl><xsl:call-template name="begin"/><xsl:apply-templates select="*"/></excl>
  </xsl:template>

  <xsl:template match="*[local-name()='Interval']">
    <xsl:variable name="interval" select="."/>
    <xsl:variable name="actors" select="concat(' ', translate(@*[local-name()='MediaObject'], ';', ' '), ' ')"/>
    <xsl:for-each select="//*[local-name()='DefActor'][contains($actors, concat(' ', @*[local-name()='ID'], ' '))]">
      <xsl:variable name="id" select="concat(' ', @*[local-name()='ID'], ' ')"/>
      <xsl:variable name="media" select="key('id', @*[local-name()='Content'])"/>
      <xsl:variable name="tag">
        <xsl:choose>
          <xsl:when test="local-name($media)='Text'">text</xsl:when>
          <xsl:when test="local-name($media)='Audio'">audio</xsl:when>
          <xsl:when test="starts-with(local-name($media), 'Movie')">video</xsl:when>
          <xsl:otherwise>img</xsl:otherwise>
        </xsl:choose>
      </xsl:variable>
      <xsl:element name="{$tag}" namespace="http://www.w3.org/2001/SMIL20/Language">
        <xsl:attribute name="src">
          <xsl:choose>
            <xsl:when test="$media/@*[local-name()='FileName']">
              <xsl:call-template name="res">
                <xsl:with-param name="path" select="translate($media/@*[local-name()='FileName'], '\', '/')"/>
              </xsl:call-template>
            </xsl:when>
            <xsl:otherwise>data:,<xsl:value-of select="$media/@*[local-name()='TextValue']"/></xsl:otherwise>
          </xsl:choose>
        </xsl:attribute>
        <xsl:for-each select="//*[local-name()='Region'][contains(concat(' ', translate(@*[local-name()='MediaObject'], ';', ' '), ' '), $id)][1]">
          <xsl:attribute name="region"><xsl:value-of select="@*[local-name()='ID']"/></xsl:attribute>
        </xsl:for-each>
        <xsl:for-each select="$interval">
          <xsl:call-template name="begin"/>
          <xsl:if test="string(@*[local-name()='DurPref'])">
            <xsl:attribute name="dur"><xsl:value-of select="@*[local-name()='DurPref']"/>ms</xsl:attribute>
          </xsl:if>
        </xsl:for-each>
      </xsl:element>
    </xsl:for-each>
  </xsl:template>

  <!-- other temporal elements (relations, constraints) give nothing -->
  <xsl:template match="*"/>

  <!-- "Res/" and the file name of a path -->
  <xsl:template name="res">
    <xsl:param name="path"/>
    <xsl:choose>
      <xsl:when test="contains($path, '/')">
        <xsl:call-template name="res"><xsl:with-param name="path" select="substring-after($path, '/')"/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise>Res/<xsl:value-of select="$path"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- the begin that the model's solver gives (BeginPref, in ms from the parent's begin); in a
       seq the elements follow each other -->
  <xsl:template name="begin">
    <xsl:if test="string(@*[local-name()='BeginPref']) and not(contains(' seq videoseq videotrans ', concat(' ', local-name(..), ' ')))">
      <xsl:attribute name="begin"><xsl:value-of select="@*[local-name()='BeginPref']"/>ms</xsl:attribute>
    </xsl:if>
  </xsl:template>
</xsl:stylesheet>
