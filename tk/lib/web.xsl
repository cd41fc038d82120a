<?xml version="1.0" encoding="UTF-8"?>
<!-- Applied to each service's webapp/WEB-INF/web.xml before the web.xml files are merged. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="TK_HOME"/>
  <xsl:param name="service_name"/>
  <xsl:template match="@*|node()">
    <xsl:copy><xsl:apply-templates select="@*|node()"/></xsl:copy>
  </xsl:template>
</xsl:stylesheet>
