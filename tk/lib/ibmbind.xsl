<?xml version="1.0" encoding="UTF-8"?>
<!-- WebSphere: prints the IBM web application bindings for the web application built in
     SERVICE_NAME (the home's warfile folder). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="SERVICE_NAME"/>
  <xsl:output method="xml" indent="yes"/>
  <xsl:template match="/">
    <webappbinding webapp="{$SERVICE_NAME}/WEB-INF/web.xml" virtualHostName="default_host"/>
  </xsl:template>
</xsl:stylesheet>
