<?xml version="1.0" encoding="UTF-8"?>
<!-- The XMLTree presentation (transform.apply.XMLTree; UntitledDocument reads it from
     <application root>/Resources/Schemas/GenericPres/xmltree.xsl): turns any XML document into an
     Eman document that shows its element tree, one element name a line indented by depth, as one
     text in one region for 5 s. The result is built straight into the Eman document, whose elements
     keep their attributes in the Eman namespace: the attributes are written with the e: prefix. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns="http://www.eman.example/dtd/eman" xmlns:e="http://www.eman.example/dtd/eman">
  <xsl:output method="xml" encoding="UTF-8"/>

  <xsl:template match="/">
    <Eman>
      <C-Group>
        <Text e:ID="tree"><xsl:attribute name="e:TextValue"><xsl:apply-templates select="*" mode="line"/></xsl:attribute></Text>
      </C-Group>
      <A-Group><DefActor e:ID="treeActor" e:Content="tree"/></A-Group>
      <T-Group><Interval e:ID="treeTime" e:MediaObject="treeActor" e:Begin="pref:0ms" e:Duration="pref:5000ms"/></T-Group>
      <S-Group e:Width="320" e:Height="240">
        <Region e:ID="treeRegion" e:MediaObject="treeActor" e:Left="0" e:Top="0" e:Width="320" e:Height="240"/>
      </S-Group>
      <E-Group/>
      <L-Group/>
    </Eman>
  </xsl:template>

  <xsl:template match="*" mode="line">
    <xsl:for-each select="ancestor::*"><xsl:text>  </xsl:text></xsl:for-each>
    <xsl:value-of select="name()"/>
    <xsl:text>&#10;</xsl:text>
    <xsl:apply-templates select="*" mode="line"/>
  </xsl:template>
</xsl:stylesheet>
