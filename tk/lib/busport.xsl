<?xml version="1.0" encoding="UTF-8"?>
<!-- Rewrites a service's wsbus.cfg: hostname and port attributes and elements take the
     configured host and port. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="hostname"/>
  <xsl:param name="port"/>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="@hostname">
    <xsl:attribute name="hostname"><xsl:value-of select="$hostname"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="@port">
    <xsl:attribute name="port"><xsl:value-of select="$port"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="hostname">
    <xsl:copy><xsl:apply-templates select="@*"/><xsl:value-of select="$hostname"/></xsl:copy>
  </xsl:template>
  <xsl:template match="port">
    <xsl:copy><xsl:apply-templates select="@*"/><xsl:value-of select="$port"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
