<%@ include file="/login.jsp" %>
