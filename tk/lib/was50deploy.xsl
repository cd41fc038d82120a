<?xml version="1.0" encoding="UTF-8"?>
<!-- WebSphere 5: rewrites the installed application's deployment.xml so that its class loaders
     look in the application first (PARENT_LAST): it brings its own Axis and XML parser. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
  <xsl:template match="@classloaderMode">
    <xsl:attribute name="classloaderMode">PARENT_LAST</xsl:attribute>
  </xsl:template>
</xsl:stylesheet>
