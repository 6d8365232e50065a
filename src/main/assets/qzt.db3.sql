-- qzt.db3: the local code table, built into the database when it is first opened.
-- AA10a1: AAA100 code type, AAA102 code, AAA103 text, AAE120 parent code.
create table AA10a1 (AAA100 text, AAA101 text, AAA102 text, AAA103 text, YAB003 text, AAE120 text, VER text);
create table VERSION (VCODE integer);
insert into VERSION (VCODE) values (7);
-- AAB301: Sichuan, its prefectures
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '510000', '四川省', '');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '510100', '成都市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '510300', '自贡市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '510400', '攀枝花市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '510500', '泸州市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '510600', '德阳市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '510700', '绵阳市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '510800', '广元市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '510900', '遂宁市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '511000', '内江市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '511100', '乐山市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '511300', '南充市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '511400', '眉山市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '511500', '宜宾市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '511600', '广安市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '511700', '达州市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '511800', '雅安市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '511900', '巴中市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '512000', '资阳市', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '513200', '阿坝藏族羌族自治州', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '513300', '甘孜藏族自治州', '510000');
insert into AA10a1 (AAA100, AAA101, AAA102, AAA103, AAE120) values ('AAB301', '行政区划', '513400', '凉山彝族自治州', '510000');
