<?xml version="1.0" encoding="UTF-8"?>
<!-- WebSphere 5 and the SDK: turns global security on or off (enable is true or false) in the
     installation's security.xml. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="enable"/>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="/*/@enabled">
    <xsl:attribute name="enabled"><xsl:value-of select="$enable"/></xsl:attribute>
  </xsl:template>
</xsl:stylesheet>
