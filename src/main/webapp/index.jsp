<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>首页</title></head>
<body>
<p>欢迎，${sessionScope.USERTEXT}</p>
<a href="${pageContext.request.contextPath}/logout.do?type=${param.type}">退出</a>
</body>
</html>
