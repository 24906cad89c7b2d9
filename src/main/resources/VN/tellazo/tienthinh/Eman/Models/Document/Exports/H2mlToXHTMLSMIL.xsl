<?xml version="1.0" encoding="UTF-8"?>
<!--
  Eman document -> XHTML+SMIL page (Servlet.lookupStylesheet: "text/eman" to "text/xhtml+smil";
  the desktop's "XHTML+Time presentation" export, played by Internet Explorer 5.5 or later, whose
  HTML+TIME gives the SMIL timing to HTML). Plainest form, as H2mlToSMIL20.xsl: the temporal group
  gives the time containers (t:seq, t:par, t:excl); each interval gives, for each actor it holds,
  the actor's media timed as the solver placed the interval (BeginPref/DurPref, in ms), at the
  FLeft/FTop/FWidth/FHeight (the model's layout) of the region that holds the actor. Text gives a
  timed div with its TextValue; media files are referred to in Res/, where the export copies them.
  Matched by local name.
-->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:t="urn:schemas-microsoft-com:time">
  <xsl:output method="html" media-type="text/xhtml+smil" encoding="UTF-8" indent="yes"/>

  <xsl:key name="id" match="*" use="@*[local-name()='ID']"/>

  <xsl:template match="/">
    <html>
      <head>
        <title><xsl:value-of select="*/@*[local-name()='Title']"/></title>
        <xsl:processing-instruction name="import">namespace="t" implementation="#default#time2"</xsl:processing-instruction>
        <style>.time { behavior: url(#default#time2); }</style>
      </head>
      <body>
        <t:par>
          <xsl:apply-templates select="*/*[local-name()='T-Group']/*"/>
        </t:par>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="*[local-name()='seq' or local-name()='videoseq' or local-name()='videotrans']">
    <t:seq><xsl:call-template name="begin"/><xsl:apply-templates select="*"/></t:seq>
  </xsl:template>

  <xsl:template match="*[starts-with(local-name(), 'par') or local-name()='T-Graph']">
    <t:par><xsl:call-template name="begin"/><xsl:apply-templates select="*"/></t:par>
  </xsl:template>

  <xsl:template match="*[local-name()='excl']">
    <t:excl><xsl:call-template name="begin"/><xsl:apply-templates select="*"/></t:excl>
  </xsl:template>

  <xsl:template match="*[local-name()='Interval']">
    <xsl:variable name="interval" select="."/>
    <xsl:variable name="actors" select="concat(' ', translate(@*[local-name()='MediaObject'], ';', ' '), ' ')"/>
    <xsl:for-each select="//*[local-name()='DefActor'][contains($actors, concat(' ', @*[local-name()='ID'], ' '))]">
      <xsl:variable name="id" select="concat(' ', @*[local-name()='ID'], ' ')"/>
      <xsl:variable name="media" select="key('id', @*[local-name()='Content'])"/>
      <xsl:variable name="region" select="//*[local-name()='Region'][contains(concat(' ', translate(@*[local-name()='MediaObject'], ';', ' '), ' '), $id)][1]"/>
      <xsl:variable name="tag">
        <xsl:choose>
          <xsl:when test="local-name($media)='Text'">div</xsl:when>
          <xsl:when test="local-name($media)='Audio'">t:audio</xsl:when>
          <xsl:when test="starts-with(local-name($media), 'Movie')">t:video</xsl:when>
          <xsl:otherwise>t:img</xsl:otherwise>
        </xsl:choose>
      </xsl:variable>
      <xsl:element name="{$tag}">
        <xsl:if test="$tag='div'">
          <xsl:attribute name="class">time</xsl:attribute>
        </xsl:if>
        <xsl:if test="$media/@*[local-name()='FileName'] and $tag!='div'">
          <xsl:attribute name="src">
            <xsl:call-template name="res">
              <xsl:with-param name="path" select="translate($media/@*[local-name()='FileName'], '\', '/')"/>
            </xsl:call-template>
          </xsl:attribute>
        </xsl:if>
        <xsl:for-each select="$interval">
          <xsl:call-template name="begin"/>
          <xsl:if test="string(@*[local-name()='DurPref'])">
            <xsl:attribute name="dur"><xsl:value-of select="@*[local-name()='DurPref']"/>ms</xsl:attribute>
          </xsl:if>
        </xsl:for-each>
        <xsl:for-each select="$region">
          <xsl:attribute name="style">position: absolute; left: <xsl:value-of select="@*[local-name()='FLeft']"/>px; top: <xsl:value-of select="@*[local-name()='FTop']"/>px; width: <xsl:value-of select="@*[local-name()='FWidth']"/>px; height: <xsl:value-of select="@*[local-name()='FHeight']"/>px</xsl:attribute>
        </xsl:for-each>
        <xsl:value-of select="$media[local-name()='Text']/@*[local-name()='TextValue']"/>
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
