create table sys_user (
    id varchar(32) primary key,
    sign varchar(64) not null unique,
    name varchar(64),
    caption varchar(128),
    password varchar(32),
    status varchar(1) default '0',
    manage_org varchar(32),
    data_org varchar(32)
);
create table sys_org (
    org_code varchar(32) primary key,
    name varchar(128)
);
create table user_role (
    user_id varchar(32),
    role_id varchar(32)
);
create table url_role (
    url varchar(256),
    role_id varchar(32)
);
create table role_menu (
    role_id varchar(32),
    menu_id varchar(32),
    operate varchar(32)
);
create table login_log (
    user_id varchar(32),
    user_name varchar(64),
    user_caption varchar(128),
    log_time timestamp,
    ip varchar(64),
    log_type varchar(16),
    remark varchar(256)
);
