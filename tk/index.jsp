<html>
<head><title>$SERVER_WEBAPP_NAME$</title></head>
<body>
<h1>$SERVER_WEBAPP_NAME$ on $SERVER_HOSTNAME$:$SERVER_PORT$</h1>
<p><a href="services">The deployed web services</a></p>
</body>
</html>
