<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>登录</title></head>
<body>
<p>${error}</p>
<form method="post" action="${pageContext.request.contextPath}/login.do">
    用户名 <input name="username" value="${username}">
    密码 <input type="password" name="password">
    <input type="hidden" name="type" value="${param.type}">
    <button type="submit">登录</button>
</form>
</body>
</html>
