<?xml version="1.0" encoding="UTF-8"?>
<!-- WebSphere 4: rewrites config/server-cfg.xml: the application servers see their applications'
     modules together (module visibility APPLICATION), and their HTTP transports take the
     configured host name and port. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="WSTK_HOME"/>
  <xsl:param name="hostname"/>
  <xsl:param name="port"/>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="applicationServer/@moduleVisibility">
    <xsl:attribute name="moduleVisibility">APPLICATION</xsl:attribute>
  </xsl:template>
  <xsl:template match="transport/@hostname">
    <xsl:attribute name="hostname"><xsl:value-of select="$hostname"/></xsl:attribute>
  </xsl:template>
  <xsl:template match="transport/@port">
    <xsl:attribute name="port"><xsl:value-of select="$port"/></xsl:attribute>
  </xsl:template>
</xsl:stylesheet>
