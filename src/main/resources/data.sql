insert into sys_org (org_code, name) values ('001', '总部');
-- 密码为MD5：admin / admin，guest / guest
insert into sys_user (id, sign, name, caption, password, status, manage_org, data_org)
    values ('1', 'admin', 'admin', 'Administrator', '21232f297a57a5a743894a0e4a801fc3', '0', '001', '001');
insert into sys_user (id, sign, name, caption, password, status)
    values ('2', 'guest', 'guest', 'Guest', '084e0343a0486ff05530df6c705c8bb4', '0');
insert into user_role (user_id, role_id) values ('1', 'admin');
insert into url_role (url, role_id) values ('index.do', 'admin');
insert into role_menu (role_id, menu_id, operate) values ('admin', 'm001', 'view');
