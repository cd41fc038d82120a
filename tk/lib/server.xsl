<?xml version="1.0" encoding="UTF-8"?>
<!-- Rewrites Tomcat's conf/server.xml: the HTTP connector listens on the configured port. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="WSTK_HOME"/>
  <xsl:param name="port"/>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="Connector[not(@SSLEnabled='true')][not(@protocol) or contains(@protocol,'HTTP') or contains(@protocol,'Http')]/@port">
    <xsl:attribute name="port"><xsl:value-of select="$port"/></xsl:attribute>
  </xsl:template>
</xsl:stylesheet>
