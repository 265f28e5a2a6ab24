{"status":200,"data":{"list":[
  {"id":"baidu","name":"百度","iconUrl":"https://www.baidu.com/favicon.ico","url":"https://www.baidu.com/s?wd=%s"},
  {"id":"bing","name":"必应","iconUrl":"https://cn.bing.com/favicon.ico","url":"https://cn.bing.com/search?q=%s"},
  {"id":"sogou","name":"搜狗","iconUrl":"https://www.sogou.com/favicon.ico","url":"https://www.sogou.com/web?query=%s"},
  {"id":"demo","name":"Demo site","iconUrl":"{{server}}/app/v2/lapp/site/demo/icon.png","url":"{{server}}/app/v2/lapp/site/demo/search.html?wd=%s"}
]}}
