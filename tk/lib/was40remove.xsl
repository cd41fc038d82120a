<?xml version="1.0" encoding="UTF-8"?>
<!-- WebSphere 4 AE: makes the XMLConfig import file (was40remove.xml) that removes the toolkit's
     application wstkdemos from NODE. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="NODE"/>
  <xsl:output method="xml" indent="yes"/>
  <xsl:template match="/">
    <websphere-sa-config>
      <node name="{$NODE}" action="locate">
        <enterprise-application name="wstkdemos" action="delete"/>
      </node>
    </websphere-sa-config>
  </xsl:template>
</xsl:stylesheet>
