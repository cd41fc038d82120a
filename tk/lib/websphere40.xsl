<?xml version="1.0" encoding="UTF-8"?>
<!-- WebSphere 4 AE: makes the XMLConfig import file (was40install.xml) that installs the
     application described by the EAR's application.xml, from WSTK_HOME/<webapp>.ear, on NODE. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="WSTK_HOME"/>
  <xsl:param name="NODE"/>
  <xsl:output method="xml" indent="yes"/>
  <xsl:template match="/application">
    <websphere-sa-config>
      <node name="{$NODE}" action="locate">
        <enterprise-application name="{display-name}" action="create">
          <source-node><xsl:value-of select="$NODE"/></source-node>
          <ear-file-name><xsl:value-of select="concat($WSTK_HOME, '/', substring-before(module/web/web-uri, '.war'), '.ear')"/></ear-file-name>
        </enterprise-application>
      </node>
    </websphere-sa-config>
  </xsl:template>
</xsl:stylesheet>
